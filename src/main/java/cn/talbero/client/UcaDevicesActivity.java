/*
 * Lists the devices bound to an account in a swipe-to-refresh list, with a footer stating the
 * binding rules and a load-more footer. Loading starts in `onCreate` when a check passes.
 * Otherwise `onResume` places an overlay, then removes it and starts loading once the check passes
 * on a later resume. Each load requests the page after `lastPageIndex` and passes a new
 * `DevicesRefreshListener`, the same class used for pull-to-refresh and load-more.
 */
package cn.talbero.client;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;
import androidx.lifecycle.k_2;

import cn.talbero.common.widget.AtmSwipeRefreshLayout;

import app.compat2.BaseActivity;

import app.ui.LocalAppItemClickListener;
import app.ui.MultiTypeAdapter;
import app.ui.DevicesRefreshListener;

import app.apptimer.LoadMoreFooter;

public class UcaDevicesActivity extends BaseActivity {
  public MultiTypeAdapter deviceAdapter;
  /**
   * Starts at -1 so the first request is page 0; it is not changed in this class.
   */
  public int lastPageIndex = -1;
  public AtmSwipeRefreshLayout refreshLayout;
  public ListView deviceList;
  public ViewGroup contentContainer;
  public LoadMoreFooter loadMoreHelper;

  @Override
  public final void onResume() {
    super.onResume();

    if (!b4_2.h(this)) {
      k_2.x(this, contentContainer);
    } else {
      // Found by its tag; when none is present, such as after loading began in `onCreate`, nothing
      // happens.
      View notLoginView = contentContainer.findViewWithTag("ui_not_login");
      if (notLoginView != null) {
        contentContainer.removeView(notLoginView);
        // Signed in while the overlay was up: the devices load now.
        refreshLayout.showRefreshing(this);
        loadDevices();
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(2131493059);

    Toolbar toolbar = (Toolbar) findViewById(2131296916);
    setToolbar(toolbar);

    getToolbarController().reset();
    getToolbarController().setEnabled(true);

    contentContainer = (ViewGroup) findViewById(2131296591);
    deviceList = (ListView) findViewById(android.R.id.list);
    refreshLayout = (AtmSwipeRefreshLayout) findViewById(2131296866);
    refreshLayout.setOnRefreshListener(new DevicesRefreshListener(this));
    refreshLayout.setColorSchemeColors(getResources().getColor(2131099781));
    refreshLayout.setListView(deviceList);

    View footer = getLayoutInflater().inflate(2131493111, null);
    TextView footerText = (TextView) footer.findViewById(android.R.id.text1);
    footerText.setGravity(Gravity.LEFT);
    footerText.setText("说明：\n1)帐号在设备上登录即绑定 \n2)一个设备只能绑定到一个帐号 \n3)如果需要将设备绑定到其他账号，请先解除当前的绑定。");
    // Added before `setAdapter`, which `ListView` required before Android KitKat.
    deviceList.addFooterView(footer);
    deviceAdapter = new MultiTypeAdapter(this, this);
    deviceList.setAdapter(deviceAdapter);
    k_2.u(this.getLayoutInflater(), this.contentContainer, this.deviceList, "没有已绑定的设备", "登录时自动绑定", null);

    deviceList.setOnItemClickListener(new LocalAppItemClickListener(this));

    loadMoreHelper = new LoadMoreFooter(deviceList, new DevicesRefreshListener(this));

    // A failing check stops here without loading; `onResume`, which runs next, takes its other
    // branch.
    if (!b4_2.h(this)) return;
    refreshLayout.showRefreshing(this);
    loadDevices();
  }

  @Override
  public final boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  public final void loadDevices() {
    // Example: with `lastPageIndex` at -1, this requests page 0.
    new b4_2(this).i(lastPageIndex + 1, new DevicesRefreshListener(this));
  }
}
