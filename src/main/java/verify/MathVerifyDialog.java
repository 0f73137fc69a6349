/*
 * Shows a dialog that asks a single-digit multiplication question and lets the user answer by
 * tapping the product's digits on nine buttons. show() clears the answer state and draws a new
 * question, and each tap goes through onClick to answer(). A product under 10 takes one digit; a
 * larger one takes the tens digit and then the units digit. After 500 ms, a correct answer calls
 * the registered ResultListener and leaves the dialog open, while a wrong one dismisses it. In
 * landscape, a custom layout can be enlarged by the scale given to the constructor.
 */
package verify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.tellalia.pinying.merge.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MathVerifyDialog extends Dialog implements View.OnClickListener {

    /**
     * Called only on a correct answer; it must be set with setListener before the first check
     * runs, or the delayed check has no listener to call.
     */
    private ResultListener listener;
    /**
     * Holds the expected answer, between 1 and 81 once a question exists; 0 only marks the state
     * between show() and generateQuestion().
     */
    private int product = 0;

    private TextView pTipsTV; // 提示语

    private TextView factor1TV;
    private TextView factor2TV;

    private TextView result1TV;
    private TextView result2TV;

    private boolean checked;

    private ImageView answer1Btn;
    private ImageView answer2Btn;
    private ImageView answer3Btn;
    private ImageView answer4Btn;
    private ImageView answer5Btn;
    private ImageView answer6Btn;
    private ImageView answer7Btn;
    private ImageView answer8Btn;
    private ImageView answer9Btn;
    private ImageView closeImg; // 关闭

    /**
     * Tap-state flags; show() resets them, and nothing else does, so once an answer is fully
     * given, further taps are ignored until the next show().
     */
    private boolean firstAnswered = false;
    private boolean secondAnswered = false;

    private int firstResult;

    private int secondResult;

    private Handler handler = new Handler();

    private int layoutId = 0;

    private Context context;

    /**
     * generateQuestion uses these lookup tables to keep 5 from being paired with an even factor,
     * so the product never ends in 0, a digit that has no button.
     */
    private List<Integer> evenOrFive = Arrays.asList(2, 4, 6, 8, 5);
    private int[] allOddNum = {1,3,5,7,9};
    private int[] allButFive = {1,2,3,4,6,7,8,9};
    /**
     * Stays 1.0 unless the three-argument constructor supplies a size.
     */
    private float scale = 1.0f;

    public MathVerifyDialog(int layoutId, Context context) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
    }

    public MathVerifyDialog(int layoutId, Context context, float size) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        scale = size;
    }

    public MathVerifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MathVerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel, e.g. 310 dp at density 2.0 gives 620.5, which is
        // cast to 620.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 means the default layout. applyScale also treats 0 as a reason to skip
        // scaling.
        setContentView(this.layoutId == 0 ? R.layout.layout_parent_verfiy : this.layoutId);
        setCanceledOnTouchOutside(false);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
        DisplayUtils.setFullscreen(this.getWindow());
    }

    private void initViews() {
        closeImg = this.findViewById(R.id.img_closedialog);
        pTipsTV = this.findViewById(R.id.txt_parenttips);

        factor1TV = findViewById(R.id.txt_factor1);
        factor2TV = findViewById(R.id.txt_factor2);

        result1TV = findViewById(R.id.txt_result1);
        result2TV = findViewById(R.id.txt_result2);

        answer1Btn = findViewById(R.id.txt_1);
        answer2Btn = findViewById(R.id.txt_2);
        answer3Btn = findViewById(R.id.txt_3);
        answer4Btn = findViewById(R.id.txt_4);
        answer5Btn = findViewById(R.id.txt_5);
        answer6Btn = findViewById(R.id.txt_6);
        answer7Btn = findViewById(R.id.txt_7);
        answer8Btn = findViewById(R.id.txt_8);
        answer9Btn = findViewById(R.id.txt_9);

        answer1Btn.setOnClickListener(this);
        answer2Btn.setOnClickListener(this);
        answer3Btn.setOnClickListener(this);
        answer4Btn.setOnClickListener(this);
        answer5Btn.setOnClickListener(this);
        answer6Btn.setOnClickListener(this);
        answer7Btn.setOnClickListener(this);
        answer8Btn.setOnClickListener(this);
        answer9Btn.setOnClickListener(this);

        closeImg.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Runs after the views are looked up, because it needs the root view by id; a null root
        // simply skips scaling.
        applyScale(context , findViewById(R.id.id_root_parent_veri_ly));
    }

    // Enlarges the custom layout in landscape by the configured scale factor
    private void applyScale(Context context , View view){
        if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                || view == null  || layoutId == 0){
            return;
        }

        // The window is resized only when enlarging, e.g. scale 1.5 gives 465 by 540 dp. The view
        // itself is scaled for any value, including values below 1.
        if(scale > 1){
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int baseW = 310 , baseH = 360;
            layoutParams.width = dpToPx(this.context , baseW * scale);
            layoutParams.height = dpToPx(this.context , baseH * scale);
            getWindow().setAttributes(layoutParams);
        }

        view.setScaleX(scale);
        view.setScaleY(scale);
    }


    @Override
    public void show() {
        // On the first show, Dialog.show() runs onCreate and so creates the views. The reset and
        // generateQuestion must come after it, because generateQuestion writes into those views.
        super.show();
        firstResult = 0;
        secondResult = 0;
        firstAnswered = false;
        secondAnswered = false;
        product = 0;
        generateQuestion();
    }

    private void generateQuestion() {
        Random random = new Random();
        int multi1 = random.nextInt(9) + 1;
        int multi2 = random.nextInt(9) + 1;
        // If either factor is even or 5, the other one is redrawn: 5 pairs only with an odd
        // number, and an even number pairs only with a non-5. For example, 5 and a draw of 7 give
        // 35, answered by tapping 3 then 5. Because the product never ends in 0, both digits can
        // always be entered.
        if (evenOrFive.contains(multi1)) {
            if (multi1 == 5) {
                multi2 = allOddNum[random.nextInt(allOddNum.length)];
            } else {
                multi2 = allButFive[random.nextInt(allButFive.length)];
            }
        } else if (evenOrFive.contains(multi2)) {
            if (multi2 == 5) {
                multi1 = allOddNum[random.nextInt(allOddNum.length)];
            } else {
                multi1 = allButFive[random.nextInt(allButFive.length)];
            }
        }
        product = multi1 * multi2;
        factor1TV.setText(multi1 + "");
        factor2TV.setText(multi2 + "");
        result1TV.setText("");
        result2TV.setText("");
    }

    @Override
    public void onClick(View v) {
        int answer = 0;
        if (v.getId() == R.id.txt_1) {
            answer = 1;
        } else if (v.getId() == R.id.txt_2) {
            answer = 2;
        } else if (v.getId() == R.id.txt_3) {
            answer = 3;
        } else if (v.getId() == R.id.txt_4) {
            answer = 4;
        } else if (v.getId() == R.id.txt_5) {
            answer = 5;
        } else if (v.getId() == R.id.txt_6) {
            answer = 6;
        } else if (v.getId() == R.id.txt_7) {
            answer = 7;
        } else if (v.getId() == R.id.txt_8) {
            answer = 8;
        } else if (v.getId() == R.id.txt_9) {
            answer = 9;
        } else if(v.getId() == R.id.img_closedialog){
            this.dismiss();
            return;
        }else {
            return;
        }
        answer(answer);
    }

    private void answer(final int answer) {
        if (product < 10) {
            // Only the first tap is checked; later taps before the outcome are ignored.
            if (firstAnswered) {
                return;
            }
            firstAnswered = true;
            result1TV.setText(answer + "");
            // The check is posted after 500 ms, so the chosen digit is visible before the
            // outcome. setListener must have been called before any check runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (answer == product) {
                        listener.onVerified();
                    } else {
                        MathVerifyDialog.this.dismiss();
                    }
                }
            }, 500);
        } else if (product >= 10) {
            /* 验证两次 */
            if (!firstAnswered) {
                firstResult = answer;
                firstAnswered = true;
                result1TV.setText(answer + "");
            } else if (!secondAnswered && firstAnswered) {
                result2TV.setText(answer + "");
                secondResult = answer;
                secondAnswered = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Splits the product into its digits, e.g. 56 gives 5 and 6. The answer
                        // passes only if both digits were tapped in that order.
                        int firstR = product / 10;
                        int secondR = product % 10;
                        if (firstResult == firstR && secondResult == secondR) {
                            listener.onVerified();
                        } else {
                            // A wrong answer closes the dialog, and a fresh question appears only
                            // when show() is called again.
                            MathVerifyDialog.this.dismiss();
                        }
                    }
                }, 500);
            }
        }
    }

    public interface ResultListener {
        void onVerified();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
