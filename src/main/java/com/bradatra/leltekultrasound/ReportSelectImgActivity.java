/*
 * Builds a multiple-choice list from the patient's comma-joined image paths and, when Done is
 * tapped, returns the checked paths comma-joined with RESULT_OK. imgPaths and the row names are
 * filled in the same order, so a checked row position is also an index into imgPaths.
 */
package com.bradatra.leltekultrasound;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradatra.leltekultrasound.model.PatientModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the patient's images for the custom report and returns the chosen paths, comma-joined,
 * as "imgs".
 */
public class ReportSelectImgActivity extends AppCompatActivity {
    private final List<String> imgPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_select_img);
        PatientModel pm = (PatientModel) getIntent().getSerializableExtra("Patient");
        List<String> names = new ArrayList<>();
        // For example, "a.jpg,b1.jpg;b2.jpg" gives the paths a.jpg and b1.jpg. An empty imagePath
        // splits into one empty entry, which the length check drops, leaving the list empty.
        for (String entry : pm.get_imagePath().split(",")) {
            // a multi-frame record is shown by its first frame
            String path = entry.split(";")[0];
            // Dropping empty entries from both lists together keeps names and imgPaths the same
            // length and order.
            if (path.length() > 0) {
                imgPaths.add(path);
                names.add(new File(path).getName());
            }
        }
        ListView lstImages = findViewById(R.id.lstImages_selectImg);
        lstImages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lstImages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.btnDone_selectImg).setOnClickListener(v -> {
            SparseBooleanArray checked = lstImages.getCheckedItemPositions();
            List<String> chosen = new ArrayList<>();
            // With nothing checked, chosen stays empty and the result extra is an empty string.
            for (int i = 0; i < imgPaths.size(); i++) {
                if (checked.get(i)) {
                    chosen.add(imgPaths.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("imgs", String.join(",", chosen)));
            finish();
        });
    }
}
