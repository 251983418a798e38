/*
 * Shows an editable custom ultrasound report for the PatientModel passed in the launching intent,
 * lets the user pick images for it, and saves the rendered report as a PDF, optionally sharing it.
 * onCreate reads the patient, fills the fields and wires the buttons. The output and share buttons
 * hide the add cell, show a progress dialog and, after a short delay, hand the scroll view to
 * PDFHelper.savePdfFile. PDFHelper reports back through onPDFDoneCallback, which restores the
 * layout and, when the share button started the save, opens a share chooser. The fields exportDir
 * and shouldShareFile carry state from the click to those later callbacks.
 */
package com.bradatra.leltekultrasound;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradatra.leltekultrasound.adapter.BaseAdapter;
import com.bradatra.leltekultrasound.adapter.BaseViewHolder;
import com.bradatra.leltekultrasound.helper.PDFHelper;
import com.bradatra.leltekultrasound.model.PatientModel;
import com.bradatra.leltekultrasound.model.TraceInfo4Debug;
import com.bradatra.utils.Brightness;
import com.bradatra.utils.CommonUtils;
import com.bradatra.utils.Log;
import com.bradatra.viewer.model.Probe;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportCustomActivity extends AppCompatActivity implements PDFHelper.PDFCallback {
    LinearLayout mLytShare;
    private DatePickerDialog datepicker;
    /**
     * Bundle key under which getReportIntent stores the patient and initData reads it back, so
     * both sides must use this same constant.
     */
    private static String USER_KEY_CUSTOM_PDF = "user_key_custom_pdf";
    private static int REQUEST_CODE_CUSTOM_PDF = 1002;
    public static final String LEL_SYS_SETTING_PDF_TITLE = "LEL_SYS_SETTING_PDF_TITLE";
    private NestedScrollView mNestScrPDF;
    private EditText mEditTitle, mEditName, mEditSex, mEditMRN, mEditPerformedBy, mEditDate, mEditExamDate;
    private ImageView mImgOutput;
    private RecyclerView mRecycImage;
    private ImageView img_add;
    private ImageButton backBtn;
    private PatientModel pm;
    private ImageAdapter adapter;
    private ArrayList<String> imgPaths = new ArrayList<>();
    private SharedPreferences prefs;
    private Dialog progressDialog = null;
    /**
     * Set when the share chooser is opened, so that onResume knows the user came back from it and
     * can release the progress dialog.
     */
    private boolean shareActivityDisplay = false;
    /**
     * Set only by the share button and cleared in onPDFDoneCallback, so a plain save never opens
     * the chooser.
     */
    private boolean shouldShareFile = false;
    private String shareFilePath;
    /**
     * Written by the output and share clicks and read later by the delayed save or the folder
     * picker result, which is why it is a field rather than a local.
     */
    private String exportDir;


    /**
     * Builds the only intent shape initData understands: the patient is serialized into the extras
     * under USER_KEY_CUSTOM_PDF.
     */
    public static Intent getReportIntent(Activity activity, PatientModel pm) {

        Intent intent = new Intent(activity, ReportCustomActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(USER_KEY_CUSTOM_PDF, pm);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // initData must run before initView, because initView reads pm for every patient field.
        initData();
        initView();
        mHandler = new Handler();
        // Hands this activity to PDFHelper as its PDFCallback, so that a finished save reaches
        // onPDFDoneCallback.
        PDFHelper.initCallback(this);
        Brightness.setLelBrightnessMax(this);
        CommonUtils.IsApiLevel30AlertChecked(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                pm = (PatientModel) bundle.get(USER_KEY_CUSTOM_PDF);
            }
        }
    }

    private void initView() {
        mEditTitle = findViewById(R.id.edtTitle_custReport);
        // The report title is restored from the default preferences and saved again on the
        // keyboard's done action and in onBackPressed.
        mEditTitle.setText(prefs.getString(LEL_SYS_SETTING_PDF_TITLE, ""));
        mEditTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    prefs.edit().putString(LEL_SYS_SETTING_PDF_TITLE, mEditTitle.getText().toString()).apply();
                }
                // Returning false leaves the done action to the default handling, such as closing
                // the keyboard.
                return false;
            }
        });
        mNestScrPDF = findViewById(R.id.nScroll_custReport);
        mEditName = findViewById(R.id.edtName_custReport);
        String lastNm = pm.get_lastName();
        String firstNm = pm.get_firstName();
        String middleNm = pm.get_middleName();
        // The parts are joined with spaces, so an all-empty name becomes only spaces, which the
        // trim below catches, and the default full-name string is shown.
        String name = lastNm + " " + firstNm + " " + middleNm;
        if (TextUtils.isEmpty(name.trim()))
            name = getString(R.string.full_name);
        mEditName.setText(name);
        mEditMRN = findViewById(R.id.edtMrn_custReport);
        mEditMRN.setText(pm.get_MRN());
        mEditSex = findViewById(R.id.edtSex_custReport);
        String sex = pm.get_sex();
        // Only the stored values Male, Female and Other are mapped to display strings. Any other
        // value leaves the field as the layout defines it.
        if (sex.equals("Male"))
            mEditSex.setText("男");
        else if (sex.equals("Female"))
            mEditSex.setText("女");
        else if (sex.equals("Other"))
            mEditSex.setText("其他");

        mRecycImage = findViewById(R.id.image_custReport);
        mEditPerformedBy = findViewById(R.id.edtPerformedBy_custReport);
        String doctor = pm.get_performedBy();
        if (TextUtils.isEmpty(doctor))
            doctor = getString(R.string.default_doctor);
        mEditPerformedBy.setText(doctor);

        mEditDate = findViewById(R.id.edtDate_custReport);
        mEditDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker(mEditDate);
            }
        });

        mEditExamDate = findViewById(R.id.edtExamDate_custReport);
        mEditExamDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker(mEditExamDate);
            }
        });

        // Report and exam dates are shown as year, month and day with fixed suffixes, the same
        // form that datePicker writes back.
        SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日");
        Date d = new Date();
        mEditDate.setText(s.format(d));
        String str = pm.get_date();
        // The stored date may hold several comma-separated entries, and only the first, in
        // MM/dd/yyyy form, is converted. If it fails to parse, the exam date field stays empty.
        ArrayList<String> date = new ArrayList<>(Arrays.asList(str.split(",")));
        SimpleDateFormat s2 = new SimpleDateFormat("MM/dd/yyyy");
        String examDate="";
        try {
            Date d2 = s2.parse(date.get(0));
            examDate = s.format(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mEditExamDate.setText(examDate);
        mImgOutput = findViewById(R.id.imgOutput_custReport);
        mImgOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setProgressDlgVisibility(true);

                String lastNm = pm.get_lastName();
                String firstNm = pm.get_firstName();
                String middleNm = pm.get_middleName();
                String name = lastNm + "_" + firstNm + "_" + middleNm;
                if (name.length() <= 1)
                    name = getString(R.string.full_name);

                // For example, MRN 123 with last name Chen, first name Li and an empty middle name
                // gives 123_Chen_Li_.
                exportDir = pm.get_MRN() + "_" + name;
                // Hidden so the add button is not drawn into the PDF. onPDFDoneCallback, or a
                // cancelled folder picker, makes it visible again.
                img_add.setVisibility(View.GONE);

                //check preferences
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ReportCustomActivity.this);
                // When the custom export path setting is on, the save starts only after the folder
                // picker returns through exportLauncher. Otherwise it goes straight to the default
                // location.
                boolean checkPermissionPreferences = sharedPreferences.getBoolean("SETTINGS_EXPORT_CUSTOM_PATH", false);
                if(checkPermissionPreferences){
                    Intent exportIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    exportLauncher.launch(exportIntent);
                }
                else{
                    PDFHelper.toggleExportCustomPathPDF = false;
                    // The 500 ms delay gives the layout time to apply the hidden add cell and the
                    // shown dialog before savePdfFile uses the scroll view.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PDFHelper.savePdfFile(ReportCustomActivity.this, mNestScrPDF, exportDir);
                        }
                    }, 500);

                }
            }
        });

        backBtn = findViewById(R.id.imgBack_custReport);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mLytShare = findViewById(R.id.lytShare_custReport);
        mLytShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the save begins, so that onPDFDoneCallback shares the result. Sharing
                // always uses the default location and never opens the folder picker.
                shouldShareFile = true;
                setProgressDlgVisibility(true);

                String lastNm = pm.get_lastName();
                String firstNm = pm.get_firstName();
                String middleNm = pm.get_middleName();
                String name = lastNm + "_" + firstNm + "_" + middleNm;
                if (name.length() <= 1)
                    name = getString(R.string.full_name);

                exportDir = pm.get_MRN() + "_" + name;
                img_add.setVisibility(View.GONE);
                //execute saving
                PDFHelper.toggleExportCustomPathPDF = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PDFHelper.savePdfFile(ReportCustomActivity.this, mNestScrPDF, exportDir);
                    }
                }, 500);

            }
        });


        // Two image columns. Nested scrolling is turned off so the grid grows inside the
        // NestedScrollView and scrolls with the rest of the report.
        mRecycImage.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ImageAdapter(this, imgPaths, R.layout.item_report);
        mRecycImage.setAdapter(adapter);
        mRecycImage.setNestedScrollingEnabled(false);
        // The footer marker is always the last item. It is drawn as the add button and not as an
        // image.
        imgPaths.add("footer");
        adapter.notifyDataSetChanged();

    }

    /**
     * The picker opens at today's date, whatever the field currently holds. The chosen date is
     * written in the same form as the initial report date.
     */
    private void datePicker(EditText editText) {
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        // date picker dialog
        datepicker = new DatePickerDialog(this, R.style.MySpinnerDatePickerStyle,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so a value of 2 becomes 03月. Day and year are
                        // zero-padded to two and four digits.
                        String month = String.format(Locale.ENGLISH, "%02d月", monthOfYear + 1);
                        String day = String.format(Locale.ENGLISH, "%02d日", dayOfMonth);
                        String y = String.format(Locale.ENGLISH, "%04d年", year);
                        editText.setText(y + month + day);
                    }
                }, year, month, day);

        datepicker.getDatePicker().setCalendarViewShown(false);
        // Not cancelable, so back and outside touches do not close the picker. Its own buttons
        // remain the only way out.
        datepicker.setCancelable(false);
        datepicker.show();
    }

    class ImageAdapter extends BaseAdapter<String> {

        public ImageAdapter(Context context, List<String> list, int layoutResId) {
            super(context, list, layoutResId);
        }

        @Override
        public void doOnBindViewHolder(BaseViewHolder holder, int position) {
            String path = imgPaths.get(position);
            // img_add is reassigned on every bind, so it refers to the view of the most recently
            // bound item. Both save paths and onPDFDoneCallback toggle that view.
            img_add = (ImageView) holder.findView(R.id.iv_report);
            if (path.equals("footer")) {
                img_add.setImageResource(R.drawable.ic_add_circle_black_24dp);
                img_add.setScaleType(ImageView.ScaleType.CENTER);
                // Passes the cell position and the patient to ReportSelectImgActivity. Its result
                // comes back to onActivityResult under REQUEST_CODE_CUSTOM_PDF.
                img_add.setOnClickListener(v -> {
                    Intent intent = new Intent(ReportCustomActivity.this, ReportSelectImgActivity.class);
                    intent.putExtra("Position", position);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("Patient", pm);

                    intent.putExtras(mBundle);
                    startActivityForResult(intent, REQUEST_CODE_CUSTOM_PDF);

                });

            } else {
                img_add.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideApp.with(ReportCustomActivity.this)
                        .load(path)
                        .into(img_add);
                // Recycled views may still carry the footer's click listener, so image cells clear
                // it.
                img_add.setOnClickListener(null);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result replaces the whole image list rather than adding to it. For example, imgs
        // "a.jpg,b.jpg" gives [a.jpg, b.jpg, footer], three cells over two rows. An empty or
        // missing imgs leaves only the footer, and a null intent leaves the list unchanged.
        if (requestCode == REQUEST_CODE_CUSTOM_PDF && resultCode == RESULT_OK) {
            if (data != null) {
                String img = data.getStringExtra("imgs");
                if (img != null && img.length() != 0) {
                    imgPaths.clear();
                    imgPaths.addAll(Arrays.asList(img.split(",")));
                    imgPaths.add("footer");
                } else {
                    imgPaths.clear();
                    imgPaths.add("footer");
                }
                adapter.notifyDataSetChanged();
            }

        }

    }

    private Handler mHandler;


    /**
     * The dialog is created only when it has to be shown. Hiding with no dialog is a no-op. hide
     * keeps it for reuse, while dismissProgressDlg releases it.
     */
    private void setProgressDlgVisibility(boolean visible) {
        if (progressDialog == null) {
            if (visible) {
                progressDialog = new Dialog(ReportCustomActivity.this, R.style.CustomProgressDialog);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                progressDialog.setCancelable(true);
            } else
                return;
        }

        if (visible)
            progressDialog.show();
        else
            progressDialog.hide();
    }

    private void dismissProgressDlg() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the title as the done action does, then finishes without calling the superclass.
        prefs.edit().putString(LEL_SYS_SETTING_PDF_TITLE, mEditTitle.getText().toString()).apply();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here releases the dialog, so a later show builds a new one.
        dismissProgressDlg();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Returning from the share chooser ends the share flow. The dialog was already hidden in
        // onPDFDoneCallback, and this releases it.
        if(shareActivityDisplay){
            shareActivityDisplay = false;
            dismissProgressDlg();
        }

        TraceInfo4Debug.printCurrentActivityAndLine(getClass().getSimpleName());
    }

    @Override
    public void onPDFDoneCallback(String filePath) {
        // Posted to the main thread, because it touches views and may be called from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets the scroll view to full width and wrap-content height, then hides the
                // dialog and shows the add cell that the click handlers hid.
                mNestScrPDF.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mNestScrPDF.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                mNestScrPDF.requestLayout();
                setProgressDlgVisibility(false);
                img_add.setVisibility(View.VISIBLE);

                if(shouldShareFile ) {
                    shouldShareFile = false;
                    shareFilePath = filePath;
                    shareFile();
                }
            }
        });
    }

    private void shareFile(){
        // The PDF is offered as an attachment through a FileProvider content URI, using the
        // authority formed from the package name plus .fileprovider.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");

        File imageFile = new File(shareFilePath);
        Log.d(LelJNI.DEBUG_TAG, "shareLauncher imageFile.exists:" + imageFile.getAbsolutePath());

        Uri uri = null;
        if (imageFile.exists()) {
            uri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    imageFile);
        }

        // When the file does not exist, no chooser is shown and shareActivityDisplay stays false,
        // so the progress dialog is only hidden, not released.
        if (uri != null) {

            //to propagate uri with correct permission
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareActivityDisplay = true;
            startActivity(Intent.createChooser(shareIntent, "Share to..."));
        }
    }


    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity starts, as registerForActivityResult requires.
     */
    final private ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK){

                    // The picked folder URI is kept in the static Probe.usbUri and given a
                    // persistable permission before the delayed save, which uses the exportDir
                    // stored at click time.
                    Probe.usbUri = result.getData().getData();

                    //set persistable permission
                    PDFHelper.setExportCustomPermission(Probe.usbUri, this);

                    Log.d(LelJNI.DEBUG_TAG, "設定路徑:" + Probe.usbUri.getPath());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PDFHelper.savePdfFile(ReportCustomActivity.this, mNestScrPDF, exportDir);
                        }
                    }, 500);
                }
                else{
                    // On cancel, no save is started, so the progress dialog and add button are
                    // restored here instead of in onPDFDoneCallback.
                    PDFHelper.toggleExportCustomPathPDF = false;
                    setProgressDlgVisibility(false);
                    img_add.setVisibility(View.VISIBLE);
                }
            });


}
