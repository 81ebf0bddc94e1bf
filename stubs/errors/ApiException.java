// Stand-in for the Weibo SDK's WeiboException under the name the files use (plain): an unchecked
// error of a Weibo request.
package errors;

public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
