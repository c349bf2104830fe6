/*
 * Activity that sets no content view and, on creation, opens a confirmation dialog through
 * PromptUtil.alertsDialog, built from three fixed strings and given a yes-click listener.
 */
package com.edu.pbl.demo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.PromptUtil;

public class PopupDidlogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogModel dialogModel = new DialogModel(this ,"是否确认分组人数","分组信息一旦确认无法更改","确认分组");
        PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
            }
        });
    }

}
