/*
 * Demo screen that loads its layout and immediately opens a tips dialog through PromptUtil, built
 * from fixed texts, the number 14 and a grey color resource, with a null listener.
 */
package com.edu.pbl.demo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.utility.PromptUtil;

public class ImageCheckActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_check);
        DialogModel dialogModel = new DialogModel(this ,"服务器繁忙","请重试","好","",14, R.color.warmGrey);
        PromptUtil.tipsDialog(dialogModel,null);
    }
}
