// Stand-in for the Weibo SDK's ImageObject (plain, no Weibo service): a message kind the files only
// test messages against.
package weibomessage;

public class ImageObject {
}
