/*
 * Demo chat screen for experimenting with how a message list behaves when the input area changes
 * size. The RecyclerView is filled with fifteen fixed text messages. Tapping the input resets the
 * list's layout params and, 200 ms later, scrolls far down and hides ebtnTest. A layout-change
 * listener on the list compares its real height with an estimate built from screen height minus
 * status bar, input, both buttons and the bar. When the list's bottom moves down and it exceeds
 * that estimate by more than 10 dp, ebtnTest is shown again. Other helpers print screen metrics or
 * lock and unlock the list's height.
 */
package com.edu.pbl.demo;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.DiscussionAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.Message;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.TextMessage;
import com.edu.pbl.utility.ScrollSpeedLinearLayoutManger;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardControlActivity extends BaseActivity implements DiscussionAdapter.onRemindContent {
    private RecyclerView discussionRecyclerView;
    private EditText etMessageAtEditText;
    private DiscussionAdapter discussionAdapter;
    private List<Message> textList = new ArrayList<>();
    private int keyBoardHeight = 0;
    private Button ebtnTest,ebtnTest2,ebtnUnlock;
    private RelativeLayout keyboardBar;
    private ScrollView svScrollView;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_key_board_control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("red","Keyborad",false);
        discussionRecyclerView = findViewById(R.id.rvList);
        keyboardBar = findViewById(R.id.keyboardBar);
        etMessageAtEditText = findViewById(R.id.etInput);
        // Returning false lets the EditText still process the touch itself (focus, cursor,
        // keyboard); only ACTION_UP triggers the reset below.
        etMessageAtEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("-----------event.getAction(): "+ event.getAction());
                switch(event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Height 100 with weight 1.0 makes the parent LinearLayout stretch the
                        // list into leftover space, replacing any fixed height applied by
                        // lockContentHeight.
                        LinearLayout.LayoutParams linearParams =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, 1.0f);
                        discussionRecyclerView.setLayoutParams(linearParams);
                        // The scroll and hide run 200 ms later, after the layout triggered by the
                        // new params has had time to happen; 1000 is a position far beyond the
                        // fifteen test messages.
                        etMessageAtEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("-------------goto");
                                discussionRecyclerView.smoothScrollToPosition(1000);
                                ebtnTest.setVisibility(View.GONE);
                            }
                        }, 200);

                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Looked up after the touch listener is attached, but that listener reads ebtnTest only
        // inside a delayed runnable, by which time this field is set.
        ebtnTest = findViewById(R.id.ebtnTest);

        ebtnTest2 = findViewById(R.id.ebtnTest2);
        ebtnTest2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints the height ebtnTest had at its last layout pass.
                System.out.println("-----------ebtnTest height:"+ebtnTest.getHeight());
            }
        });


        //创建默认的线性LayoutManager
        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(this);
        discussionRecyclerView.setLayoutManager(linearLayoutManager);
        //创建并设置Adapter
        discussionAdapter = new DiscussionAdapter(this,2);
        discussionRecyclerView.setAdapter(discussionAdapter);
        // 测试数据
        TextMessage textMessage;
        // Every entry shares the same arguments except the first, which is 0 or 1 per message, and
        // the text, which counts from "1" to "15".
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("1");
        textList.add(textMessage);
        textMessage = new TextMessage(1,0,"Mr A","0","1","X100001","0");
        textMessage.setText("2");
        textList.add(textMessage);
        textMessage = new TextMessage(1,0,"Mr A","0","1","X100001","0");
        textMessage.setText("3");
        textList.add(textMessage);
        textMessage = new TextMessage(1,0,"Mr A","0","1","X100001","0");
        textMessage.setText("4");
        textList.add(textMessage);
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("5");
        textList.add(textMessage);
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("6");
        textList.add(textMessage);
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("7");
        textList.add(textMessage);
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("8");
        textList.add(textMessage);
        textMessage = new TextMessage(1,0,"Mr A","0","1","X100001","0");
        textMessage.setText("9");
        textList.add(textMessage);
        textMessage = new TextMessage(1,0,"Mr A","0","1","X100001","0");
        textMessage.setText("10");
        textList.add(textMessage);
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("11");
        textList.add(textMessage);
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("12");
        textList.add(textMessage);
        textMessage = new TextMessage(0,0,"Mr A","0","1","X100001","0");
        textMessage.setText("13");
        textList.add(textMessage);
        textMessage = new TextMessage(1,0,"Mr A","0","1","X100001","0");
        textMessage.setText("14");
        textList.add(textMessage);
        textMessage = new TextMessage(1,0,"Mr A","0","1","X100001","0");
        textMessage.setText("15");
        textList.add(textMessage);

        // The adapter gets the list and a full refresh, so the RecyclerView binds all fifteen
        // entries on its next layout.
        discussionAdapter.setMessageList(textList);
        discussionAdapter.notifyDataSetChanged();

        keyBoardHeight = 200;

        // Runs after every layout of the list, including the first one and each resize caused by
        // the input area opening or closing.
        discussionRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 获取屏幕的高度
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int screenHeight = outMetrics.heightPixels;
                float metricsDensity = outMetrics.density;
                float statusBarHeight = getStatusBarHeight(KeyBoardControlActivity.this);
                // Each height falls back to 0 for a null field; getHeight also returns 0 for a
                // view that has not been laid out yet.
                float textFieldHeight = etMessageAtEditText==null?0:etMessageAtEditText.getHeight();
                float btnHeight = ebtnTest==null?0:ebtnTest.getHeight();
                float btnHeight2 = ebtnTest2==null?0:ebtnTest2.getHeight();
                float keyboardBarHeight = (keyboardBar==null?0:keyboardBar.getHeight());
                // Estimated room for the list, e.g. 1920 screen − 72 status − 120 input − 150 −
                // 150 buttons − 140 bar = 1288 px.
                float expectedHeight = screenHeight-statusBarHeight-textFieldHeight-btnHeight-btnHeight2-keyboardBarHeight;
                int realHeight = discussionRecyclerView==null?0:discussionRecyclerView.getHeight();
                System.out.println("----------screenHeight: "+screenHeight);
                System.out.println("----------statusBarHeight: "+statusBarHeight);
                System.out.println("----------textFieldHeight: "+textFieldHeight);
                System.out.println("----------btnHeight: "+btnHeight);
                System.out.println("----------btnHeight2: "+btnHeight2);
                System.out.println("----------btnHeight2: "+btnHeight2);
                System.out.println("----------keyboardBarHeight: "+keyboardBarHeight);
                System.out.println("----------expectedHeight: "+expectedHeight);
                System.out.println("-----------realHeight:"+realHeight);

                // Tolerance of 10 dp converted to pixels, e.g. 30 px at density 3.0.
                float metricsDiff = metricsDensity*10;
                // Requiring both bottoms to be nonzero skips the first layout. A smaller bottom
                // means the list's lower edge moved up, and that case is only logged.
                if (oldBottom != 0 && bottom != 0 && oldBottom > bottom) {
                    System.out.println("------------- "+"向上：oldBottom: "+oldBottom+", bottom: "+bottom+"");
                } else if (oldBottom != 0 && bottom != 0 && bottom > oldBottom) {
                    System.out.println("------------- "+"向下：oldBottom: "+oldBottom+", bottom: "+bottom+"");
                    // Example: real 1330 against expected 1288 gives 42 > 30, so ebtnTest is shown
                    // after 200 ms, undoing the hide from the touch handler.
                    if(realHeight-expectedHeight>metricsDiff){
                        System.out.println("------------- "+"需要显示隐藏button："+"");
                        etMessageAtEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ebtnTest.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the default display's size in pixels as {width, height}, in that order.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return new int[] { outMetrics.widthPixels, outMetrics.heightPixels };
    }

    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）

        // Pixels divided by density and truncated, e.g. 1080 px at density 2.75 gives 392.7,
        // stored as 392.
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)

        System.out.println("-----------getHeight:"+(discussionRecyclerView==null?"null":discussionRecyclerView.getHeight()));
        System.out.println("屏幕宽度（像素）：" + width);
        System.out.println("屏幕高度（像素）：" + height);
        System.out.println("屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        System.out.println("屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        System.out.println("屏幕宽度（dp）：" + screenWidth);
        System.out.println("屏幕高度（dp）：" + screenHeight);
        System.out.println("状态栏："+getStatusBarHeight(this));
    }
    // 获取状态栏
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension status_bar_height by name; getIdentifier returns 0 when
        // it is absent, and then the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * After 200 ms, copies the list's current height into its layout params and clears the weight.
     * The change is made on the existing params object and takes effect when the list is next laid
     * out.
     */
    private void lockContentHeight() {
        etMessageAtEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("111111111222222");
                // The cast requires the list's parent to be a LinearLayout; any other params type
                // throws ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) discussionRecyclerView.getLayoutParams();
                params.height = discussionRecyclerView.getHeight();
                params.weight = 0.0f;
                System.out.println("-----------lockContentHeight getHeight:"+(discussionRecyclerView==null?"null":discussionRecyclerView.getHeight()));
            }
        }, 200);
    }

    /**
     * After 200 ms, applies the same height-100, weight-1.0 params as the input touch handler, so
     * the list again fills the remaining space.
     */
    private void unlockContentHeightDelayed() {
        etMessageAtEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("111111111");
                LinearLayout.LayoutParams linearParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, 1.0f);
                discussionRecyclerView.setLayoutParams(linearParams);
            }
        }, 200);
    }
    @Override
    public void remind(String discussID, String index, String content) {

    }
}
