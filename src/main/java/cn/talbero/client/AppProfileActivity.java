package cn.talbero.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An app's page, opened from the activity feed with the package under extra "app": the app's
 * trend and comments screen, which MainActivity shows for extra "trend_app". This activity hands
 * the package over and closes.
 */
public class AppProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("trend_app", getIntent().getStringExtra("app"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
