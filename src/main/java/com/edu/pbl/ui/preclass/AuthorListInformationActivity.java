/*
 * Shows the authors of a medical case as a RecyclerView list. onCreate reads the
 * "medicalCaseAuthorID" extra, binds a BaseQuickAdapter to mList, and then requests the authors
 * through MedicalCaseAuthorUtil.getAuthor. The callback turns each element of the response's
 * "data" array into an AuthorModel, appends it to mList and refreshes the adapter. When a row
 * binds, its text fields are filled and its avatar is either loaded through DownLoadImageTask or
 * set to a default image.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownLoadImageTask;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalCaseAuthorUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorListInformationActivity extends BaseActivity {
    private BaseQuickAdapter<AuthorModel> mAdapter;
    /**
     * The adapter is built over this same list object, so the request callback clears and refills
     * it rather than replacing it, which keeps the adapter's reference valid.
     */
    private List<AuthorModel> mList=new ArrayList<>();
    /**
     * Comes from the launching intent and is null when the extra is absent; it is passed to
     * getAuthor unchanged.
     */
    private String id;
    private RecyclerView rcvAuthor;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_author_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置顶部light模式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //设定标题
        setToolbarTheme("white", "案例作者信息", true);

        id=getIntent().getStringExtra("medicalCaseAuthorID");

        //控件实例化
        rcvAuthor=findViewById(R.id.rcv_author_list);
        rcvAuthor.setLayoutManager(new LinearLayoutManager(mContext));


        // The adapter has to exist before the request starts, because the response callback calls
        // mAdapter.notifyDataSetChanged.
        initAdapter();
        getAuthor();
    }

    private  void  initAdapter(){
        mAdapter=new BaseQuickAdapter<AuthorModel>(mContext, R.layout.activity_author_information, mList) {
            @Override
            protected void convert(BaseViewHolder helper, AuthorModel item, int positon) {
                ImageView headImg=helper.getView(R.id.imgAuthor);
                TextView authorName= helper.getView(R.id.authorName);
                TextView authorCompany=helper.getView(R.id.authorCompany);
                TextView authorDepartment=helper.getView(R.id.authorDepartment);
                TextView authorTitle=helper.getView(R.id.authorTitle);
                TextView authorAbstract=helper.getView(R.id.authorAbstract);
                TextView authorDiscuss=helper.getView(R.id.authorDiscuss);
                // The avatar is handled before the text fields. Every text value goes through
                // DataUtils.getNullText before it is displayed.
                initAuthorImg(headImg,item);

                authorName.setText(DataUtils.getNullText(item.getName()));
                authorTitle.setText(DataUtils.getNullText(item.getTitle()));
                authorCompany.setText(DataUtils.getNullText(item.getCompany()));
                authorDepartment.setText(DataUtils.getNullText(item.getDepartment()));
                authorAbstract.setText(DataUtils.getNullText(item.getIntroduction()));
                authorDiscuss.setText(DataUtils.getNullText(item.getAchievement()));

            }
        };
        rcvAuthor.setAdapter(mAdapter);
    }

    private void getAuthor(){
        MedicalCaseAuthorUtil.getAuthor(id,mContext,new IWebAPIResponse(){

            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    // A network-level error shows the busy dialog and logs the message; mList and
                    // the list on screen stay as they were.
                    if (error != null) {
                        DialogModel dm = new DialogModel(mContext,
                                "Error0001", "服务器繁忙", "请重试",
                                "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dm, null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        // If "success" is false, the response is handed to ApiErrorTipUtils to
                        // show the server's error, and the list is not touched.
                        boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());
                            // Clearing first means a repeated request replaces the entries instead
                            // of adding duplicates.
                            mList.clear();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);  //循环取出list里的key和value的值。
                                    // Each field is read with JsonUtil.getString, one key at a
                                    // time, from the array element.
                                    String name = JsonUtil.getString(jsonObject2, "name");
                                    String company = JsonUtil.getString(jsonObject2, "company");
                                    String department = JsonUtil.getString(jsonObject2, "department");
                                    String title = JsonUtil.getString(jsonObject2, "title");
                                    String introduction = JsonUtil.getString(jsonObject2, "introduction");
                                    String achirement = JsonUtil.getString(jsonObject2, "achievement");
                                    // ID and type are used later by initAuthorImg: type decides
                                    // whether a photo is fetched, and ID picks the photo and names
                                    // the cached file.
                                    String ID = JsonUtil.getString(jsonObject2, "ID");
                                    String file = JsonUtil.getString(jsonObject2, "file");
                                    String type = JsonUtil.getString(jsonObject2, "type");

                                    AuthorModel authorModel=new AuthorModel();

                                    authorModel.setCompany(company);
                                    authorModel.setAchievement(achirement);
                                    authorModel.setName(name);
                                    authorModel.setIntroduction(introduction);
                                    authorModel.setDepartment(department);
                                    authorModel.setTitle(title);
                                    authorModel.setID(ID);
                                    authorModel.setType(type);
                                    authorModel.setFile(file);
                                    mList.add(authorModel);
                                    // The adapter is refreshed after each append, so the list on
                                    // screen follows the entries added so far.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                        }

                }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel dm = new DialogModel(mContext,
                            "Error0001", "服务器繁忙", "请重试",
                            "好");
                    PromptUtil.tipsDialog(dm, null);
                }
            }
        });
    }

    /**
     * 加载头像
     **/
    private void initAuthorImg(ImageView headImg, AuthorModel item) {
        item.getFile();
        // Example: an image-typed author with ID "12" uses the local file name
        // "ImgqueryAuthorPhoto12_.png" and a queryAuthorPhoto request for ID 12.
        if(DataUtils.isImage(item.getType())){
            String localFile="ImgqueryAuthorPhoto"+item.getID()+"_.png";
            DownLoadFileRequest downLoadFileRequest=new DownLoadFileRequest();
            downLoadFileRequest.setAction("queryAuthorPhoto");
            downLoadFileRequest.setID(item.getID());
            DownLoadImageTask downLoadImageTask=new DownLoadImageTask(mContext,headImg);
            // The cache file name and the download request are passed together to checkLocalImg,
            // which sets the image on headImg.
            downLoadImageTask.checkLocalImg(localFile,downLoadFileRequest,headImg);

        }else{
            // Any author whose type is not an image gets the default avatar. This also replaces
            // whatever image a recycled row was showing before.
            headImg.setImageResource(R.drawable.image_userdefaultheadimage);
        }
    }

}
