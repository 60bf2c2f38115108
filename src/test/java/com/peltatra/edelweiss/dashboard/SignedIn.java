package com.peltatra.edelweiss.dashboard;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.MainActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.SharedPreferenceManager;
import com.peltatra.edelweiss.account.Accounts;
import com.peltatra.edelweiss.models.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the dashboard tests share: a user registered on the backend stand-in and stored as the
 * login stores it, the home screen opened for it, and a drawer item chosen.
 */
final class SignedIn {
    private SignedIn() {
    }

    /** A new user (170 cm, 70 kg, born 1990-04-02) with the given local score and programme. */
    static Profile user(int totalScore, int intervention) throws Exception {
        Profile profile = Accounts.register("secret1");
        profile.setTotalScore(totalScore);
        profile.setIntervention(intervention);
        ApplicationEx.getInstance().getDatabaseHelper().upsertProfile(profile);
        Globals.profile = profile;
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setIntroShown(true);
        return profile;
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses the drawer item as a tap on it does. */
    static void choose(MainActivity activity, int itemId) {
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(getMainLooper()).idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown row of the list whose TextView `id` reads `text`, or null. */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
