/*
 * Shows the picture the editor last saved, taken from AppData, and a tap on share offers that PNG
 * file to other apps through the system chooser.
 */
package com.cloud.independently.PIPCameraNew.PCN_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cloud.independently.PIPCameraNew.R;

import java.io.File;

import unnamed.AppData;
import unnamed.BaseActivity;

/**
 * The share screen: shows the saved picture and offers its file to other apps. Back returns to
 * the editor without RESULT_OK.
 */
public class PCN_ShareActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcn_activity_share);
        ((ImageView) findViewById(R.id.image_saved)).setImageBitmap(AppData.savedBitmap);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/png");
                // The uri is built from AppData.savedPath, so the editor must set that path before
                // this screen opens. A null path makes the File constructor throw.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppData.savedPath)));
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
    }
}
