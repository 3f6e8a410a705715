package unnamed;

import android.view.View;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.recommend.ui.TestActivity;

public class RecommendDemoListener implements View.OnClickListener {

    final TestActivity activity;

    public RecommendDemoListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecommendAPI.init(activity, "YOUR_APP_ID", "9999");
        RecommendAPI.setSdid("1000000");
        RecommendAPI.setPhoneNum("13800000000");
        RecommendAPI.setFromPos(activity, 0);
        RecommendAPI.openRecommendActivity(activity);
    }
}
