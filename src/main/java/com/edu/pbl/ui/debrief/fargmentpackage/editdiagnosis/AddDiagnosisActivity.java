/*
 * Lets the user pick a category from a server-loaded list, type a diagnosis name, and submit it,
 * then hands the updated lists back to the launching screen. onCreate reads editList,
 * deleteEditList, teamId and medicalClassID from the intent, wires the adapter to a shared
 * LinkedList and starts getVindicate, which fills that list. Tapping a row sets checkedVindicate.
 * The save button validates the input and posts a one-element JSON array. On success a new
 * EditDiagnosisModel is appended to editList, and both lists are returned through setResult before
 * finish.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateModel;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.VindicateUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDiagnosisActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llVindicateBg,llInputBg;
    private ImageView ivCheckedIcon;
    private TextView tvCheckedVindicate;
    private EditText mEtDiagnosis;

    private RecyclerView rvVindicate;
    private AddDiagnosisAdapter vindicateAdapter;
    private LinkedList<VindicateModel> vindicate;

    /**
     * Stays null until a row in the list is tapped; saveClickListener refuses to submit while it
     * is null.
     */
    private VindicateModel checkedVindicate = null;
    /**
     * Both lists come from the launching intent and go back in the result. saveClickListener calls
     * editList.size() without a null check, so the caller must supply editList; deleteEditList is
     * null-checked later.
     */
    private List<EditDiagnosisModel> editList, deleteEditList;
    private int  teamId, MedicalClassID;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_diagnosis;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setToolbarTheme( "white", R.string.add_diagnosis_001, true );
        btn_bar.setText( R.string.add_diagnosis_002 );
        btn_bar.setTextColor( getResources().getColorStateList( R.color.red_text ) );
        btn_bar.setOnClickListener( this );

        // Unchecked casts of serializable extras; an absent extra yields null.
        editList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra( "editList" );
        deleteEditList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra( "deleteEditList" );
        // Both ids default to 0 when the extra is absent, and are sent as medicalClassID and
        // medicalClassGroupID.
        teamId = getIntent().getIntExtra( "teamId", 0 );
        MedicalClassID = getIntent().getIntExtra( "medicalClassID", 0 );

        ivCheckedIcon = findViewById( R.id.iv_add_diagnosis_choose_vindicate_icon );
        tvCheckedVindicate = findViewById( R.id.tv_add_diagnosis_choose_vindicate );
        llVindicateBg = findViewById( R.id.ll_add_diagnosis_choose_vindicate_bg );
        llVindicateBg.setOnClickListener( this );
        rvVindicate = findViewById( R.id.rv_add_diagnosis_choose_vindicate );

        // The adapter receives this same LinkedList instance, so the clear and add calls in
        // getVindicate show up after notifyDataSetChanged.
        vindicate = new LinkedList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager( this, RecyclerView.VERTICAL, false );
        vindicateAdapter = new AddDiagnosisAdapter( vindicate );
        rvVindicate.setLayoutManager( layoutManager );
        rvVindicate.setAdapter( vindicateAdapter );

        vindicateAdapter.setOnItemClickListener( vindicateClickListener );

        llInputBg = findViewById( R.id.ll_add_diagnosis_input_bg );
        mEtDiagnosis = findViewById( R.id.et_add_diagnosis_input );

        // The list stays empty and no row can be chosen until this request answers.
        getVindicate();
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            // btn_bar is the toolbar button labelled add_diagnosis_002 and acts as save.
            case R.id.btn_bar:
                saveClickListener();
                break;
            case R.id.ll_add_diagnosis_choose_vindicate_bg:
                chooseVindicateClickListener();
                break;
        }
    }

    /**
     * Checks run in order: a category is chosen, the trimmed text is non-empty, and no existing
     * name matches ignoring case. Each failure shows a toast and returns before any request. For
     * example, with "Anemia" in editList, the input " anemia " trims to "anemia", matches, and is
     * rejected.
     */
    private void saveClickListener() {
        boolean result = true;
        if (checkedVindicate == null) {
            showToast( R.string.add_diagnosis_007 );
            return;
        }
        String input = mEtDiagnosis.getText().toString().trim();
        if (input == null || input.isEmpty()) {
            showToast( R.string.add_diagnosis_006 );
            return;
        }
        for (int i = 0; i < editList.size(); i++) {
            String eName = editList.get( i ).getName();
            if (input.equalsIgnoreCase( eName )) {
                result = false;
                break;
            }
        }
        if (!result) {
            showToast( "该诊断已存在" );
            return;
        }
        try {
            // The request is a one-element array with action addDiagnosis. teamId is sent as
            // medicalClassGroupID and showOrder is fixed at 1.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put( "action", "addDiagnosis" );
            jsonObject.put( "vindicateID", checkedVindicate.getId() );
            jsonObject.put( "employeeID", SharedPreferencesUtils.getEmployeeId() );
            jsonObject.put( "medicalClassID", MedicalClassID );
            jsonObject.put( "medicalClassGroupID", teamId );
            jsonObject.put( "showOrder", 1 );
            jsonObject.put( "diagnosis", input );
            jsonArray.put( jsonObject );
            updateVindicateDiagnosis( jsonArray );
        } catch (JSONException e) {

        }
    }

    private void updateVindicateDiagnosis( JSONArray jsonArray ) {
        // closeProgress sits after the try/catch in the callback, so the dialog is closed on
        // error, on success=false and after exceptions.
        showProgress( ProgressDialog.ProgressType.submitting );
        MedicalClassUtil.updateVindicateDiagnosis( jsonArray, this, new IWebAPIResponse() {
            @Override
            public void didComplete( Object returnObj, Exception error ) {
                try {
                    // On a transport error the retry dialog is shown and the screen stays open.
                    if (error != null) {
                        PromptUtil.tipsDialog( new DialogModel( AddDiagnosisActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey ), null );
                    } else {
                        JSONObject jsonObject = (JSONObject) returnObj;
                        boolean success = jsonObject.getBoolean( "success" );
                        if (success) {
                            JSONArray responseDataList = jsonObject.getJSONArray( "data" );
                            if (responseDataList != null) {
                                // Only a non-empty data array closes the screen; an empty one
                                // leaves it open with no message.
                                if (responseDataList.length() > 0) {
                                    // The first element's ID string becomes the new entry's
                                    // vindicateDiagnosisID.
                                    String vindicateDiagnosisId = responseDataList.getJSONObject( 0 ).getString( "ID" );
                                    Intent intent = new Intent();
                                    EditDiagnosisModel edit = new EditDiagnosisModel();
                                    // The name is read from the EditText again at response time,
                                    // not from the validated input variable.
                                    edit.setName( mEtDiagnosis.getText().toString().trim() );
                                    // num is a 1-based position: with 3 existing entries the new
                                    // one gets 4.
                                    edit.setNum( editList.size() + 1 );
                                    edit.setVindicateDiagnosisID( vindicateDiagnosisId );
                                    editList.add( edit );
                                    // the diagnosis exists again, so it must no longer be queued for deletion
                                    if (deleteEditList != null) {
                                        for (int i = 0; i < deleteEditList.size(); i++) {
                                            String ID = deleteEditList.get( i ).getVindicateDiagnosisID();
                                            if (ID.equals( vindicateDiagnosisId )) {
                                                deleteEditList.remove( i );
                                            }
                                        }
                                    }
                                    // Both lists go back under the same keys they arrived on, so
                                    // the caller can read them the same way it sent them.
                                    intent.putExtra( "editList", (Serializable) editList );
                                    intent.putExtra( "deleteEditList", (Serializable) deleteEditList );
                                    setResult( RESULT_OK, intent );
                                    finish();
                                }
                            }
                        } else {
                            // When success is false, the full response is passed to
                            // ApiErrorTipUtils to show the server's error.
                            ApiErrorTipUtils.apiErrorTipDialog( AddDiagnosisActivity.this, jsonObject );
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d( "Exception", "Failed to handle WebAPI response: " + e.getMessage() );
                    PromptUtil.tipsDialog( new DialogModel( AddDiagnosisActivity.this, "服务器繁忙", "请重试", "好" ), null );
                }
                closeProgress();
            }
        } );
    }

    /**
     * Toggles between the category list and the input section, so only one of the two is visible
     * at a time.
     */
    private void chooseVindicateClickListener() {
        if (rvVindicate.getVisibility() == View.GONE) {
            rvVindicate.setVisibility( View.VISIBLE );
            llInputBg.setVisibility( View.GONE );
        } else {
            rvVindicate.setVisibility( View.GONE );
            llInputBg.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Single selection: clears the checked flag on every model, sets it on the tapped one and
     * redraws the whole list. It then shows the chosen icon and name in the header and collapses
     * the list back to the input.
     */
    private AddDiagnosisAdapter.OnItemClickListener vindicateClickListener = new AddDiagnosisAdapter.OnItemClickListener() {
        @Override
        public void onItemClick( int position ) {
            // position comes from the adapter's getAdapterPosition at click time.
            checkedVindicate = vindicate.get( position );
            for (int i = 0; i < vindicate.size(); i++) {
                VindicateModel mModel = vindicate.get( i );
                mModel.setChecked( false );
                vindicate.set( i, mModel );
            }
            checkedVindicate.setChecked( true );
            vindicate.set( position, checkedVindicate );
            vindicateAdapter.notifyDataSetChanged();

            int icon = checkedVindicate.getIcon();
            ivCheckedIcon.setVisibility( View.VISIBLE );
            ivCheckedIcon.setImageResource( icon );
            String name = checkedVindicate.getName();
            tvCheckedVindicate.setText( name );
            rvVindicate.setVisibility( View.GONE );
            llInputBg.setVisibility( View.VISIBLE );
        }
    };

    /**
     * Rebuilds the shared category list from the server response. Each icon is derived from the
     * name by VindicateUtils, not read from the response.
     */
    private void getVindicate() {
        MedicalClassUtil.getVindicate( this, new IWebAPIResponse() {
            @Override
            public void didComplete( Object returnObj, Exception error ) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog( new DialogModel( AddDiagnosisActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey ), null );
                    } else {
                        JSONObject jsonObject = (JSONObject) returnObj;
                        boolean success = jsonObject.getBoolean( "success" );
                        if (success) {
                            JSONArray responseDataList = jsonObject.getJSONArray( "data" );
                            Log.i("2--responseDataList--2",responseDataList.toString());
                            if (responseDataList != null) {
                                // Clearing first means a repeated response replaces the rows
                                // instead of duplicating them.
                                vindicate.clear();
                                for (int i = 0; i < responseDataList.length(); i++) {
                                    int id = responseDataList.getJSONObject( i ).getInt( "ID" );
                                    String name = responseDataList.getJSONObject( i ).getString( "name" );
                                    String description = responseDataList.getJSONObject( i ).getString( "description" );
                                    int icon = VindicateUtils.getVindicateIcon( name );
                                    vindicate.add( new VindicateModel( id, name, description, icon ) );
                                }
                                // Passes the instance the adapter already holds;
                                // notifyDataSetChanged is what redraws the rows.
                                vindicateAdapter.setVindicate( vindicate );
                                vindicateAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog( AddDiagnosisActivity.this, jsonObject );
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d( "Exception", "Failed to handle WebAPI response: " + e.getMessage() );
                    PromptUtil.tipsDialog( new DialogModel( AddDiagnosisActivity.this, "服务器繁忙", "请重试", "好" ), null );
                }
            }
        } );
    }

}
