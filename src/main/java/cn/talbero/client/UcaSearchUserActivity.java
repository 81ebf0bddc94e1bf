/*
 * Searches users by keyword and shows the results in a paged list. onCreate opens the SearchView
 * expanded and focused with a submit button. It uses SearchCloseListener both for query events and
 * as the load-more callback, and sets up the list's empty message through k_2.u. searchUsers
 * rejects a blank query, then posts the keyword and a page number. A reload asks for page 0 with a
 * loading dialog; a follow-up asks for pageIndex + 1 without a progress message. Both show network
 * and error toasts.
 */
package cn.talbero.client;

import app.compat.TaggedLogger;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;
import androidx.appcompat.widget.k3;
import androidx.lifecycle.k_2;

import app.compat2.BaseActivity;

import app.ui.MultiTypeAdapter;
import app.ui.SearchCloseListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.apptimer.LoadMoreFooter;

import api.ListResponseHandler;

public class UcaSearchUserActivity extends BaseActivity {

    public ViewGroup rootContainer;
    public SearchView searchView;
    public ListView resultList;
    public MultiTypeAdapter resultAdapter;

    public LoadMoreFooter scrollListener;
    public int pageIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // Customized ActionBar
        getToolbarController().reset();
        getToolbarController().setEnabled(true);

        searchView = (SearchView) toolbar.findViewById(R.id.search_view);
        // 默认以图标形式显示
        searchView.setIconifiedByDefault(true);
        // Expanding the action view and calling setIconified(false) below keep the search field
        // open, even though iconified-by-default is true.
        searchView.onActionViewExpanded();
        // 获得焦点
        searchView.requestFocus();

        // 显示提交按钮
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        // 监听事件
        searchView.setOnQueryTextListener(new SearchCloseListener(this));

        // 容器视图
        rootContainer = (ViewGroup) findViewById(R.id.container);
        // 搜索结果列表
        resultList = (ListView) findViewById(android.R.id.list);
        // 列表适配器
        resultAdapter = new MultiTypeAdapter(this, this);
        resultList.setAdapter(resultAdapter);
        // The view's grandparent is passed in together with the list itself and the message shown
        // when the list has no users.
        k_2.u(
                getLayoutInflater(),
                (ViewGroup) resultList.getParent().getParent(),
                resultList, "没有可显示的用户", null, null);

        // Listening to the ListView item-clicked event
        resultList.setOnItemClickListener(new k3(8, this));

        // 垂直滚动和加载更多
        scrollListener = new LoadMoreFooter(resultList, new SearchCloseListener(this));

    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static void searchUsers(UcaSearchUserActivity who, boolean reloadContent) {
        // 检查关键字
        if (who.searchView.getQuery().toString().trim().length() == 0) {
            // The query is checked after trimming, so a query of only spaces stops here and no
            // request is sent.
            Toast.makeText(who, "关键字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 是否显示加载动画
        String progressMessage = reloadContent ? who.getString(R.string.dialog_loading) : null;
        // The keyword is sent untrimmed. For example, "  tom " passes the check and is sent with
        // its spaces.
        String keyword = who.searchView.getQuery().toString();
        // A reload starts at page 0. Otherwise the next page is requested, so pageIndex 0 asks for
        // page 1, and the initial -1 asks for page 0.
        int pageNumber = reloadContent ? 0 : who.pageIndex + 1;
        TaggedLogger methodCallback = new TaggedLogger(who, reloadContent, 5);
        try {
            // progressMessage is null for follow-up pages, so only a reload passes a loading text
            // to the request.
            ListResponseHandler request = new ListResponseHandler(who, progressMessage, methodCallback, 1);
            JSONObject json = new JSONObject();
            json.put("p", pageNumber);
            json.put("keyword", keyword);
            json.put("token", b4_2.f(who) != null ? b4_2.f(who).token : null);
            json.put("app", who.getPackageName());
            // 设置异步任务选项
            request.setParams(json);
            // 显示网络通信信息提示框
            request.setShowToast(true);
            // 显示网络错误提示
            request.setShowErrorToast(true);
            // 向服务器发送数据
            request.execute("https://members.hub.example/api/users/search");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
