// Stand-in for the Weibo SDK's picture-upload result under the name the files use (plain): the
// server's code (1 = success) and data (the uploaded picture's id).
package uploads;

public class UploadResult {
    public int code;
    public String data;

    public UploadResult(int code) {
        this.code = code;
    }
}
