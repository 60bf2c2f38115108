/*
 * Lets the user view and edit the personal profile held in Globals.profile: onCreate builds the
 * screen, attachUI binds the views, setUIFields fills them from that profile, and addListeners
 * then wires the typing helpers. The save action runs submitProfilePersonalData, which checks the
 * name and date of birth with isValid, copies the form into the profilePersonal field with
 * getValues, writes it to the local database and, when a connection is available, posts it through
 * Retrofit to submitProfileCallback. Tapping the picture calls takePicture, while setPic and
 * submitProfileImage are public entry points that show and upload a photo file.
 */
package com.peltatra.edelweiss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.models.Address;
import com.peltatra.edelweiss.models.Document;
import com.peltatra.edelweiss.models.FileType;
import com.peltatra.edelweiss.models.ProfilePersonal;
import com.peltatra.edelweiss.network.ImageSubmissionService;
import com.peltatra.edelweiss.utils.CommonActivityAttachment;
import com.peltatra.edelweiss.utils.DateUtils;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePersonalActivity extends CommonActivityAttachment {
    private ImageView imageViewProfilePic;
    private TextInputEditText editTextName, editTextAddress;
    private RadioButton radioButtonMale, radioButtonFemale;
    private RadioGroup radioGroupGender;
    private EditText etBirthDay, etBirthMonth, etBirthYear;
    private TextView tvDateRange, tvMobile, profileName, profileEmail, profileCrn;
    private Spinner spinnerBloodGroup;
    private ArrayAdapter<String> bloodGroupAdapter;
    /**
     * Filled from the form by getValues just before each save, and replaced by the server's reply
     * when the save returns 200.
     */
    private ProfilePersonal profilePersonal;
    private long cityId = -1l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_profile_personal);
        setMaterialDesign();
        setTitleForNavigation("");
        // The action bar background is cleared only while this screen is open, and onDestroy puts
        // colorPrimary back.
        getSupportActionBar().setBackgroundDrawable(null);
        setMatBack();
        // attachUI must run after setContentView, because its findViewById lookups need the
        // inflated layout.
        attachUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handling the save item here returns true, which consumes the tap; every other item goes
        // to the base class.
        if (id == R.id.action_save) {
            submitProfilePersonalData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    private void attachUI() {
        // This starts as an empty model and stays empty until getValues copies the form into it at
        // save time.
        profilePersonal = new ProfilePersonal();
        editTextName = (TextInputEditText) findViewById(R.id.text_input_edittext_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile_number);
        editTextAddress = (TextInputEditText) findViewById(R.id.text_input_edittext_address);
        radioGroupGender = (RadioGroup) findViewById(R.id.radio_group_gender);
        radioButtonMale = (RadioButton) findViewById(R.id.radio_male);
        radioButtonFemale = (RadioButton) findViewById(R.id.radio_female);
        etBirthDay = (EditText) findViewById(R.id.et_day);
        etBirthMonth = (EditText) findViewById(R.id.et_month);
        etBirthYear = (EditText) findViewById(R.id.et_year);
        tvDateRange = (TextView) findViewById(R.id.tv_date_range);
        profileName = (TextView) findViewById(R.id.profile_name);
        profileEmail = (TextView) findViewById(R.id.profile_email);
        profileCrn = (TextView) findViewById(R.id.profile_crn);
        imageViewProfilePic = (ImageView) findViewById(R.id.iv_self_profile_pic);

        disableMenu(editTextName);
        disableMenu(editTextAddress);
        disableMenu(etBirthDay);
        disableMenu(etBirthMonth);
        disableMenu(etBirthYear);

        imageViewProfilePic.setOnClickListener(clkImage);
        bloodGroupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getBloodGroups());
        // The fields are filled before addListeners runs, so these setText calls do not fire the
        // watchers; if the order were swapped, loading the date would move focus and the name
        // would be mirrored twice.
        setUIFields();
        addListeners();
    }

    /**
     * Returns the id of the first Address whose city name matches, ignoring case, or -1 when
     * nothing matches or the list is empty.
     */
    private long getIdByName(List<Address> list, String name) {
        long type = -1;
        for (Address a : list) {
            if (name.equalsIgnoreCase(a.getCityName())) {
                type = a.getId();
                break;
            }
        }
        return type;
    }

    private void addListeners() {
        etBirthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Once the day holds two digits, focus moves to the month, and month moves to year
                // the same way, so "05", "03", "1990" can be typed without tapping each box.
                if (edt.length() == 2) {
                    etBirthMonth.requestFocus();
                }
            }
        });

        etBirthMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (edt.length() == 2) {
                    etBirthYear.requestFocus();
                }
            }
        });

        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // The header name follows the edit box as the user types.
                profileName.setText(editTextName.getText());
            }
        });
    }

    public void getValues() {
        profilePersonal.setCrnID(Globals.profile.getCrnID());
        profilePersonal.setName(this.editTextName.getText().toString().trim());
        profilePersonal.setMobile(this.tvMobile.getText().toString().trim());
        profilePersonal.setEmail(this.profileEmail.getText().toString().trim());
        profilePersonal.setAddress(this.editTextAddress.getText().toString().trim());
        // getDob must see the three date boxes as isValid left them; this runs after validation,
        // so they are non-empty and in range.
        profilePersonal.setDateOfBirth(this.getDob());
        // The blood group is always sent as an empty string; the spinner's choice is not read.
        profilePersonal.setBloodGroup("");
        int radioId = radioGroupGender.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) radioGroupGender.findViewById(radioId);
        // Gender comes from the checked button's tag parsed as an int. It relies on one button
        // always being checked, which setUIFields ensures by checking one of them on load.
        int gender = Integer.parseInt(radioButton.getTag().toString());
        profilePersonal.setGender(gender);
    }

    private void setUIFields() {
        editTextName.setText(Globals.profile.getName());
        profileName.setText(Globals.profile.getName());
        profileEmail.setText(Globals.profile.getEmail());
        profileCrn.setText("CRN NO: " + Globals.profile.getCrnID());
        editTextName.setSelection(editTextName.length());
        tvMobile.setText(Globals.profile.getMobile());
        etBirthDay.setText(DateUtils.getInstance(ProfilePersonalActivity.this).getDay(Globals.profile.getDateOfBirth()));
        etBirthMonth.setText(DateUtils.getInstance(ProfilePersonalActivity.this).getMonth(Globals.profile.getDateOfBirth()));
        etBirthYear.setText(DateUtils.getInstance(ProfilePersonalActivity.this).getYear(Globals.profile.getDateOfBirth()));

        // A gender of 0 checks Female, and any other value checks Male.
        if (0 == Globals.profile.getGender()) {
            radioButtonFemale.setChecked(true);
        } else {
            radioButtonMale.setChecked(true);
        }

        String imageUrl = "";
        if(Globals.profile.getFile() != null && Globals.profile.getFile().length() > 0 ) {
            // A path such as "\Uploads\ProfilePictures\a.jpg" has each backslash (the regex "\\\\"
            // matches one) turned into "/" and is appended to the base address, giving base +
            // "/Uploads/ProfilePictures/a.jpg". Any other name, say "b.png", becomes base +
            // "/Uploads/Images/b.png".
            if (Globals.profile.getFile().startsWith("\\Uploads\\ProfilePictures")) {
                // The base address comes from the system property base_server_url, with a built-in
                // fallback when it is unset.
                imageUrl = System.getProperty("base_server_url", "https://portal.example");
                imageUrl += Globals.profile.getFile().replaceAll("\\\\", "/");
            } else {
                imageUrl = System.getProperty("base_server_url", "https://portal.example") + "/Uploads/Images/";
                imageUrl += Globals.profile.getFile();
            }
        }

        // With no stored file the URL stays empty and Picasso is skipped, so the layout's own
        // image stays in place.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso
                    .with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.profile)
                    .into(imageViewProfilePic);
        }
        editTextAddress.setText(Globals.profile.getAddress());
        // allow editing dob if field is blank
        if (!Globals.profile.getDateOfBirth().isEmpty()) {
            etBirthDay.setEnabled(false);
            etBirthMonth.setEnabled(false);
            etBirthYear.setEnabled(false);
        }
    }

    public void submitProfilePersonalData() {
        if (!isValid()) {
            return;
        }
        getValues();
        // The local database is updated before any network check, so offline edits are kept on the
        // device even when the upload is skipped.
        ApplicationEx.getInstance().getDatabaseHelper().updateProfilePersonal(profilePersonal);

        if (InternetUtils.getInstance(getApplicationContext()).available()) {
            showProgressDialog();
            Call<ProfilePersonal> call = RetrofitManager.getInstance().getRetrofitInterfaceService().submitProfilePersonal(profilePersonal);
            // enqueue returns at once; the progress dialog stays up until submitProfileCallback
            // hides it on either outcome.
            call.enqueue(submitProfileCallback);
        } else {
            showMsg("No Internet Connection. Please try later.");
        }
    }

    private View.OnClickListener clkSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submitProfilePersonalData();
        }
    };

    private View.OnClickListener clkImage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            takePicture(ProfilePersonalActivity.this);
        }
    };

    private Callback<ProfilePersonal> submitProfileCallback = new Callback<ProfilePersonal>() {
        @Override
        public void onResponse(Call<ProfilePersonal> call, Response<ProfilePersonal> response) {
            hideProgressDialog();
            // Only status 200 counts as success; any other code, even another 2xx, shows the
            // generic error and leaves the screen open.
            if (response.code() == 200) {
                profilePersonal = response.body();
                allowFinish();
            } else {
                showMsg("Some error occurred.");
            }
        }

        @Override
        public void onFailure(Call<ProfilePersonal> call, Throwable t) {
            hideProgressDialog();
            showMsg("No Internet Connection. Please try later.");
        }
    };

    private String getDob() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        // Day "5", month "3" and year "1990" give "5-3-1990". The dd-MM-yyyy pattern accepts the
        // single digits, so the result is "1990-03-05T00:00:00" with the time at midnight.
        try { date = sdf.parse(etBirthDay.getText().toString()+"-"+etBirthMonth.getText().toString()+"-"+etBirthYear.getText().toString()); }
        catch (ParseException e) { e.printStackTrace(); }
        return sdf2.format(date);
    }

    private boolean isValid() {
        // Errors from an earlier attempt are cleared first. The checks then stop at the first
        // failure, so only one message shows at a time.
        hideKeypad();
        editTextName.setError(null);
        etBirthDay.setError(null);
        etBirthMonth.setError(null);
        etBirthYear.setError(null);
        tvDateRange.setVisibility(View.GONE);
        if (editTextName.getText().toString().trim().equals("")) {
            editTextName.setError("Enter Name");
            return false;
        }
        if (TextUtils.isEmpty(etBirthDay.getText().toString())) {
            etBirthDay.setError("Please enter valid Day");
            return false;
        }
        if (TextUtils.isEmpty(etBirthMonth.getText().toString())) {
            etBirthMonth.setError("Please enter valid Month");
            return false;
        }
        if (TextUtils.isEmpty(etBirthYear.getText().toString())) {
            etBirthYear.setError("Please enter valid Year");
            return false;
        }
        // validateDates runs only after all three boxes are known to be non-empty, so its parseInt
        // calls never see an empty string.
        if (!validateDates()) {
            tvDateRange.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * The year must lie between 1900 and the current year, the month between 1 and 12, and the day
     * between 1 and 31, or 30 for April, June, September and November. February allows day 29
     * only in leap years. For example, 2000 is a leap year because it divides by 400, while 1900 is
     * not because it divides by 100 but not by 400.
     */
    private boolean validateDates() {
        int day = Integer.parseInt(etBirthDay.getText().toString());
        int year = Integer.parseInt(etBirthYear.getText().toString());
        int month = Integer.parseInt(etBirthMonth.getText().toString());
        // check day, month and year ranges
        if(year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
            return false;
        } else if(month < 1 || month > 12) {
            return false;
        } else if(day < 1 || day > 31) {
            return false;
        } else if((month == 4 || month == 6 || month == 9 || month == 11) && day > 30) {
            return false;
        } else if((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) { // leap year
            if (month == 2 && (day < 1 || day > 29)) {
                return false;
            }
        } else if (month == 2 && (day < 1 || day > 28)) {
            return false;
        }
        return true;
    }

    public void setPic(String mCurrentPhotoPath) {
        // Get the dimensions of the View
        int targetW = imageViewProfilePic.getWidth();
        int targetH = imageViewProfilePic.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first decode only reads the image size into outWidth and outHeight, so no pixels are
        // loaded.
        bmOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        imageViewProfilePic.setImageBitmap(bitmap);
    }

    public void submitProfileImage(Document document) {
        if (InternetUtils.getInstance(ProfilePersonalActivity.this).available()) {
            hideKeypad();
            try {
                // An upload starts only when the document names a file; a null or empty name does
                // nothing and shows no message.
                if(document.getFilename() != null && document.getFilename().length() > 0) {
                    // The file type is sent as the ordinal of FileType.ProfilePictures, so
                    // reordering that enum's constants changes the number the upload sends.
                    new ImageSubmissionService((ProfilePersonalActivity) ProfilePersonalActivity.this).submitImage(ProfilePersonalActivity.this, document, FileType.ProfilePictures.ordinal());
                }
            } catch (Exception e) {
                // Any exception from starting the upload is shown to the user as its message.
                showMsg("" + e.getMessage());
            }
        } else {
            showMsg("No Internet Connection. Please try later.");
        }
    }
}
