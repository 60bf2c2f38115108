/*
 * Profile screen: a header with name, age, CRN and picture above a three-tab pager for details,
 * analysis and goal. onAttach sets the status bar colour. onViewCreated clears the action bar
 * title and background, registers a broadcast receiver that closes the menu when the drawer opens,
 * then calls attachUI. attachUI builds the pager and tabs, attaches a circular floating menu to
 * the profile picture, wires its four actions, and fills the header. onDestroyView unregisters the
 * receiver and restores the action bar background. Two public methods show a local image file in
 * the picture and upload a chosen document as the profile picture.
 */
package com.peltatra.edelweiss.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.MainActivity;
import com.peltatra.edelweiss.ProfileMedicalActivity;
import com.peltatra.edelweiss.ProfilePersonalActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.ViewStatePagerAdapter;
import com.peltatra.edelweiss.models.Document;
import com.peltatra.edelweiss.models.FileType;
import com.peltatra.edelweiss.network.ImageSubmissionService;
import com.peltatra.edelweiss.utils.InternetUtils;

/**
 * Profile page fragment with action menu
 */
public class ProfileFragment extends Fragment {

    private TextView profileName, profileAge, profileCrn;
    private FrameLayout editProfileLayout;
    private ImageView imageViewProfilePic;
    private ViewPager viewPager;
    /**
     * Holds the three tab fragments; it is created in setupViewPager.
     */
    ViewStatePagerAdapter adapter;
    private FloatingActionMenu actionMenu;
    private TabLayout tabLayout;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so each view lifetime has
     * exactly one registration.
     */
    BroadcastReceiver onDrawerOpenedReceiver;
    /**
     * With three tabs, a limit of two keeps both other pages alive from any tab, so no tab
     * fragment is destroyed while swiping.
     */
    private static final int OFF_SCREEN_PAGE_LIMIT = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_profile, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((CommonActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(null);
        // Registration comes before attachUI, but onReceive uses actionMenu, which attachUI
        // assigns.
        registerDrawerReceiver();
        attachUI();
    }


    @Override
    public void onAttach(Context context) {
        // getActivity is available here because super.onAttach has run. The host must be a
        // CommonActivity for the cast.
        super.onAttach(context);
        ((CommonActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark, false);
    }



    /**
     * Register receiver to know if navigation draw is open. This is useful for removing menu FAB of profile page
     */
    public void registerDrawerReceiver(){
        // Any broadcast with action "onDrawerOpenedAction" closes the menu with animation.
        onDrawerOpenedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actionMenu.close(true);
            }
        };

        // Registering the receiver
        getActivity().registerReceiver(onDrawerOpenedReceiver, new IntentFilter("onDrawerOpenedAction"));
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onViewCreated and replaces the null action bar
        // background set there with the translucent red colour.
        getActivity().unregisterReceiver(onDrawerOpenedReceiver);
        ((CommonActivity) getActivity()).getSupportActionBar().setBackgroundDrawable
                (new ColorDrawable(getActivity().getResources().getColor(R.color.red_translucent)));
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check covers a pause before attachUI has built the menu. The menu closes
        // without animation because the screen is leaving view.
        if (actionMenu != null && actionMenu.isOpen()) {
            actionMenu.close(false);
        }
    }

    /**
     * Self methods which initializes the needed view fetch most of view ids from layout
     *
     */
    private void attachUI()
    {
        // Views are looked up through the activity, not through the inflated fragment view, so
        // these IDs must be findable in the activity's hierarchy when onViewCreated runs.
        this.profileName = (TextView) getActivity().findViewById(R.id.profile_name);
        this.profileAge = (TextView) getActivity().findViewById(R.id.profile_age);
        this.profileCrn = (TextView) getActivity().findViewById(R.id.profile_crn);
        this.editProfileLayout = (FrameLayout) getActivity().findViewById(R.id.layout_edit_profile);
        this.imageViewProfilePic = (ImageView) getActivity().findViewById(R.id.iv_self_profile_pic);

        // Attach tab layouts
        viewPager = (ViewPager) getActivity().findViewById(R.id.profile_viewpager);
        // The limit is set before the adapter is attached in setupViewPager.
        viewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) getActivity().findViewById(R.id.profile_tabs);
        // The tabs take their labels and selection from the pager, so the pager must have its
        // adapter first.
        tabLayout.setupWithViewPager(viewPager);

        ((CommonActivity) getActivity()).hideKeypadOnTabPosition(viewPager);


        // Let's create sub action buttons
        SubActionButton.Builder subActionButtonBuilder = new SubActionButton.Builder(getActivity());

        ImageView itemIcon = new ImageView(getActivity());
        itemIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_camera_alt_black_18dp));
        SubActionButton button = subActionButtonBuilder.setContentView(itemIcon).build();

        ImageView itemIcon2 = new ImageView(getActivity());
        itemIcon2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_collections_black_18dp));
        SubActionButton button2 = subActionButtonBuilder.setContentView(itemIcon2).build();

        ImageView itemIcon3 = new ImageView(getActivity());
        itemIcon3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_person_black_18dp));
        SubActionButton button3 = subActionButtonBuilder.setContentView(itemIcon3).build();

        ImageView itemIcon4 = new ImageView(getActivity());
        itemIcon4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_local_pharmacy_black_18dp));
        SubActionButton button4 = subActionButtonBuilder.setContentView(itemIcon4).build();

        // The dimension is truncated to whole pixels. The sub-buttons are added to the menu in the
        // order camera, personal, medical, gallery and spread over a full 0 to 360 degree circle
        // around the profile picture, which opens and closes the menu when tapped.
        int radius = (int)(getResources().getDimension(R.dimen.floating_action_menu_radius));
        // Create and attach the menu

        actionMenu = new FloatingActionMenu.Builder(getActivity())
                .addSubActionView(button)
                .addSubActionView(button3)
                .addSubActionView(button4)
                .addSubActionView(button2)
                .setStartAngle(0)
                .setEndAngle(360)
                .setRadius(radius)
                .attachTo(imageViewProfilePic)
                .build();


        // On open, the picture shrinks to half size over 500 ms and the edit-profile layout is
        // hidden. On close, it grows back to full size and the layout is shown again. Both paths
        // also animate translationY to 0.
        actionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {

            @Override
            public void onMenuOpened(FloatingActionMenu menu) {

                // With animations
                ObjectAnimator scX1 = ObjectAnimator.ofFloat(imageViewProfilePic, "scaleX", 0.5f);
                ObjectAnimator scY1 = ObjectAnimator.ofFloat(imageViewProfilePic, "scaleY", 0.5f);
                scX1.setDuration(500);
                scY1.setDuration(500);

                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(imageViewProfilePic, "translationY", 0f);
                translationAnimator.setDuration(500);

                AnimatorSet scaleDown1 = new AnimatorSet();
                AnimatorSet scaleDown2 = new AnimatorSet();


                // play(...).with(...) starts the X and Y scaling together, so the picture keeps
                // its aspect ratio while it shrinks.
                scaleDown1.play(scX1).with(scY1);
                scaleDown2.play(translationAnimator);

                scaleDown1.start();
                scaleDown2.start();

                editProfileLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {

                ObjectAnimator scX = ObjectAnimator.ofFloat(imageViewProfilePic, "scaleX", 1f);
                ObjectAnimator scY = ObjectAnimator.ofFloat(imageViewProfilePic, "scaleY", 1f);
                scX.setDuration(500);
                scY.setDuration(500);

                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(imageViewProfilePic, "translationY", 0f);
                translationAnimator.setDuration(500);

                AnimatorSet scaleDown = new AnimatorSet();
                AnimatorSet scaleDown3 = new AnimatorSet();

                scaleDown.play(scX).with(scY);
                scaleDown3.play(translationAnimator);

                scaleDown.start();
                scaleDown3.start();

                editProfileLayout.setVisibility(View.VISIBLE);

            }
        });

        // Set the menu click listeners
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfilePersonalActivity.class);
                // Started from the activity, so the result with request code 1008 reaches the host
                // activity's onActivityResult, not this fragment's. The medical button uses 1007
                // the same way.
                getActivity().startActivityForResult(intent, 1008);
                actionMenu.close(true);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).takePicture(getActivity());
                actionMenu.close(true);
            }
        });


        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pickImage(getActivity(), false);
                actionMenu.close(true);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileMedicalActivity.class);
                getActivity().startActivityForResult(intent, 1007);
                actionMenu.close(true);
            }
        });

        setData();
    }

    private int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dp,
                new DisplayMetrics());
    }



    /**
     * Adds all fragments to viewpager
     *
     */
    private void setupViewPager(ViewPager viewPager) {
        ((CommonActivity) getActivity()).hideKeypad();

        // The child fragment manager makes the tab fragments owned by this fragment, so they are
        // removed along with it.
        adapter = new ViewStatePagerAdapter(getChildFragmentManager());


        // Pages are added in the order Profile, Analysis, Goal, which sets the tab order. Each
        // page gets a new fragment, and the title is passed alongside it.
        adapter.addFragment(new ProfileDetailsFragment(), "Profile");
        adapter.addFragment(new ProfileAnalysisFragment(), "Analysis");
        adapter.addFragment(new ProfileGoalFragment(), "Goal");

        viewPager.setAdapter(adapter);
    }

    /**
     * Shows the profile name, age, CRN and picture
     *
     */
    private void setData()
    {
        // Each call reads Globals.profile afresh, so it must be loaded before attachUI runs.
        this.profileName.setText(Globals.profile.getName());
        this.profileAge.setText("Age: "+ Globals.profile.getAge() + " Years");
        this.profileCrn.setText("CRN NO: "+Globals.profile.getCrnID());

        // With no file name, no load is started and the picture keeps the image the layout gave
        // it.
        if(Globals.profile.getFile() != null && Globals.profile.getFile().length() > 0)
        {

            // The base comes from the base_server_url system property, or a built-in default if it
            // is not set. Example: a stored "\Uploads\ProfilePictures\a.jpg" becomes base +
            // "/Uploads/ProfilePictures/a.jpg", because the regex "\\\\" matches one backslash. A
            // bare "a.jpg" becomes base + "/Uploads/Images/a.jpg".
            String imageUrl = Globals.profile.getFile().startsWith("\\Uploads\\ProfilePictures")?
                    System.getProperty("base_server_url", "https://app.example")+Globals.profile.getFile().replaceAll("\\\\", "/")
                    :System.getProperty("base_server_url", "https://app.example")+"/Uploads/Images/"+Globals.profile.getFile();

            // Picasso shows the placeholder drawable until the download finishes and then swaps in
            // the image.
            Picasso.with(getActivity())
                    .load(imageUrl)
                    .placeholder(R.drawable.profile)
                    .into(imageViewProfilePic);
        }

    }


    /**
     * Self method to set image on image view
     *
     */
    public void setPic(String mCurrentPhotoPath)
    {
        // Get the dimensions of the View
        int targetW = imageViewProfilePic.getWidth();
        // Uses the view's current width and height in pixels as the target size.
        int targetH = imageViewProfilePic.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode reads only outWidth and outHeight and
        // allocates no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two, so 7 acts as 4 and the
        // 4000x3000 photo decodes at 1000x750.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        imageViewProfilePic.setImageBitmap(bitmap);
    }


    /**
     * Sends the profile image to the image upload service
     */
    public void submitProfileImage(Document mDocument)
    {
        // With no connection it only shows a message and calls no upload.
        if(InternetUtils.getInstance(getActivity()).available()) {

            ((CommonActivity) getActivity()).hideKeypad();

            try {
                // An empty or null file name skips the upload silently. Any exception raised while
                // submitting is shown as its message text. The type sent is the ordinal of
                // FileType.ProfilePictures, so reordering that enum changes the number passed.
                if(mDocument.getFilename() != null && mDocument.getFilename().length() > 0)
                    new ImageSubmissionService((MainActivity) getActivity()).submitImage(getActivity(), mDocument, FileType.ProfilePictures.ordinal());
            }
            catch (Exception e)
            {
                ((CommonActivity) getActivity()).showMsg(""+e.getMessage());
            }
        }
        else
        {
            ((CommonActivity) getActivity()).showMsg("No Internet Connection. Please try later.");
        }
    }
}
