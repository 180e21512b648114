package welvovo;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import welvovo.activity.uni.UniHome;
import welvovo.res.Res;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

	@Test
	public void homeWhoseAddressIsHiddenShowsTimeoutMessage() {
		UniHome home = Robolectric.buildActivity(UniHome.class).setup().get();
		// The load starts after 200 ms; HttpManager gives up after its 35 s timeout.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(Res.string("welvovo_internet_timeout", home.getPackageName())),
				Shadows.shadowOf(alert).getMessage().toString());
	}
}
