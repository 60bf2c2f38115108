/*
 * Shows a three-page swipeable introduction, with a TabLayout bound to the ViewPager acting as the
 * page indicator. The skip link opens login when no profile is stored in the local database, and
 * otherwise just closes the introduction.
 */
package com.peltatra.edelweiss;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltatra.edelweiss.adapters.ViewStatePagerAdapter;
import com.peltatra.edelweiss.fragments.IntroFragmentOne;
import com.peltatra.edelweiss.fragments.IntroFragmentThree;
import com.peltatra.edelweiss.fragments.IntroFragmentTwo;

public class IntroActivity extends AppCompatActivity {
    ViewPager viewPager;
    ViewStatePagerAdapter viewStatePagerAdapter;
    TabLayout tabLayout;
    TextView  textViewSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and keeps the window from appearing on non-secure
        // displays. It is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_intro);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewStatePagerAdapter = new ViewStatePagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        textViewSkip = (TextView) findViewById(R.id.tv_skip);

        IntroFragmentOne fragmentOne = new IntroFragmentOne();
        IntroFragmentTwo fragmentTwo  = new IntroFragmentTwo();
        IntroFragmentThree fragmentThree = new IntroFragmentThree();


        // Pages appear in the order they are added, and each fragment gets its own string name.
        viewStatePagerAdapter.addFragment(fragmentOne, "intro_one");
        viewStatePagerAdapter.addFragment(fragmentTwo, "intro_two");
        viewStatePagerAdapter.addFragment(fragmentThree, "intro_three");

        viewPager.setAdapter(viewStatePagerAdapter);

        // Passing true makes the tabs rebuild automatically whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);

        textViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored profile, login opens on top and this activity stays in the back
                // stack, since it is not finished. With a profile, finish returns to whatever
                // screen started it.
                if(!(ApplicationEx.getInstance().getDatabaseHelper().isProfilePresent() ) ) {
                    startActivity(new Intent(IntroActivity.this,LoginActivity.class));
                }
                else {
                    finish();
                }
            }
        });

    }
}
