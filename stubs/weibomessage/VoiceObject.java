// Stand-in for the Weibo SDK's VoiceObject (plain, no Weibo service): a message kind the files only
// test messages against.
package weibomessage;

public class VoiceObject {
}
