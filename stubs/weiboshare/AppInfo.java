// Stand-in for the Weibo SDK's IWeiboHandler.Response under the name the files use (plain, no
// Weibo service): marks the activity that handles share responses; with no Weibo app none arrive,
// so it has no method.
package weiboshare;

public interface AppInfo {
}
