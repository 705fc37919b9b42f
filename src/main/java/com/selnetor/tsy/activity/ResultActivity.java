/*
 * Shows the detail of one entry chosen by the caller: the Intent's "Detailid" and "typeId" select
 * the record and which of three remote detail endpoints to query. initData posts a form from a
 * worker thread and parses the JSON reply in the HTTP callback. It then hands the title, type,
 * content, explanation, appreciation and author to the UI thread for display, passing content,
 * explanation and appreciation through filter first. The activity finishes itself whenever it is
 * paused.
 */
package com.selnetor.tsy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selnetor.tsy.R;
import com.selnetor.tsy.util.OkhttpUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity  extends AppCompatActivity{
    private TextView tvTsTitle,tvTsType,tvTsContent,tvTsExplanation,tvTsAppreciation,tvTsAuthorXQ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Both extras default to 0 when absent; only typeId values 1, 2 and 3 choose an endpoint
        // below.
        int detailid = getIntent().getIntExtra("Detailid",0);
        final int typeId = getIntent().getIntExtra("typeId",0);
        // Views must be bound before initData, because its UI-thread block writes to them.
        initView();
        initData(detailid,typeId);
    }

    private void initData(final int detailid, final int typeId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("appkey","YOUR_APPKEY");
                builder.add("detailid",detailid+"");
                String url="";
                // 1, 2 and 3 map to the three detail paths; any other typeId leaves url empty.
                if (typeId == 1){
                     url ="https://api.jisuapi.com/tangshi/detail";
                }else if (typeId == 2){
                     url ="https://api.jisuapi.com/songci/detail";
                }else if (typeId == 3){
                     url ="https://api.jisuapi.com/yuanqu/detail";
                }
                // The callbacks run off the UI thread, so every view change and toast goes through
                // runOnUiThread.
                OkhttpUtil.sendPostUrl(url, builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ResultActivity.this,"网络开小差了，请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("jso",response.toString());
                        // The body is read once as a string and can't be read a second time.
                        String data = response.body().string();
                        try {
                            JSONObject json = new JSONObject(data);
                            // A non-zero status only gets its msg logged; the views keep the text
                            // from the layout.
                            if (json.getInt("status") != 0) {//状态码不为0
                                Log.d("jso", json.getString("msg"));
                            } else {
                                JSONObject jsonrs = new JSONObject(json.getString("result"));
                                final String title = jsonrs.getString("title");
                                final String contents = filter(jsonrs.getString("content"));
                                final String explanations = filter(jsonrs.getString("explanation"));
                                String types = "";
                                // Type 3 records are read without a type field, and the type view
                                // is hidden for them below.
                                if (typeId == 3) {
                                    Log.d("jso", "无type参数");
                                }else {
                                    types = jsonrs.getString("type");
                                }

                                final String appreciations = filter(jsonrs.getString("appreciation"));
                               final String author = jsonrs.getString("author");
                                // The value is unused, but a missing or non-integer detailid
                                // throws here and skips the display update.
                                jsonrs.getInt("detailid");
                                // Copied into a final local because types is reassigned above, and
                                // the Runnable can only capture effectively final locals.
                                final String finalType = types;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTsTitle.setText(title);
                                        tvTsContent.setText(contents);
                                        tvTsExplanation.setText("解释：\n"+explanations);
                                        if (typeId ==3){
                                            tvTsType.setVisibility(View.GONE);
                                        }else {
                                            tvTsType.setText(finalType);
                                        }
                                        tvTsAppreciation.setText("赏析:\n"+appreciations);
                                        tvTsAuthorXQ.setText("作者："+author);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the user sees no message and the
                            // screen stays as laid out.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Keeps only CJK ideographs in the U+4E00 to U+9FA5 range and the listed punctuation, dropping
     * Latin letters, digits, spaces and line breaks. For example, "床前明月光, abc 123。" becomes
     * "床前明月光,。". Input that is empty or only whitespace is returned unchanged.
     */
    private  String filter(String str) {
        if (str.trim().isEmpty()) {
            return str;
        }
        String regEx = "[\u4e00-\u9fa5]|[,.，。@#￥*！：!~$]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            sb.append(m.group());
        }
        return sb.toString();
    }
    private void initView() {
        tvTsTitle =findViewById (R.id.tv_ts_title);
        tvTsType =findViewById (R.id.tv_ts_type);
        tvTsContent =findViewById (R.id.tv_ts_content);
        tvTsExplanation =findViewById (R.id.tv_ts_explanation);
        tvTsAppreciation =findViewById (R.id.tv_ts_appreciation);
        tvTsAuthorXQ =findViewById (R.id.tv_ts_author_XQ);

    }

@Override
protected void onPause() {
    super.onPause();
    // Finishing on pause means leaving this screen, even briefly, destroys it; to show it again
    // the caller must start it again with new extras.
    finish();
}
}
