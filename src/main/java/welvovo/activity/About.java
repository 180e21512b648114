/*
 * Android screen that shows a resource text followed by the app's version; its cancel button
 * closes the screen and then calls a left-to-right transition.
 */
package welvovo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import welvovo.data.Public;
import welvovo.util.Item;

public class About extends MyActivity {
    private About th;
    private TextView tvGy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        th=this;
        setScreen(th, 5);
        setContentView(getLayout("welvovo_about"));
        Item.setTitle(th, "关于");
        tvGy = (TextView) findViewById(getId("tvGy1"));
        findViewById(getId("btCancel")).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                th.finish();
                Public.transitionLeftToRight(th);
            }});
        // getString(String) from MyActivity yields an int resource id here, which
        // Resources.getString turns into text before the version is appended.
        tvGy.setText(th.getResources().getString(getString("welvovo_gy1")) + Public.getStrVersion(th));
    }
}
