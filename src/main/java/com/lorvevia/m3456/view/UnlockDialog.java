/*
 * Shows a full-window dialog with a centred white card: a title row with a close mark, an optional
 * tip, a multiplication question, the typed digits and a 3-3-3-1 keypad. onCreate builds the
 * views, binds them, wires each key to onKeyPressed and asks the first question; onStart posts the
 * card's appear animation. Each key press adds a digit to typed and redraws the blanks. Once typed
 * is as long as the answer, it is compared with the answer: a match dismisses the dialog and then
 * calls the listener, and a mismatch shows the tip and replaces the question. answer and typed are
 * the state shared by newQuestion, showTyped and onKeyPressed.
 */
package com.lorvevia.m3456.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvevia.R;

import java.util.Random;

/**
 * Parental gate. It asks a random multiplication whose answer the parent types on a 10-key pad.
 * The right answer closes the dialog and runs the caller's listener; a wrong one shows a tip and
 * asks a new question. Closing the dialog any other way runs nothing.
 *
 * The views are built in code and carry the ids UnlockDialog_ViewBinding looks up.
 */
public class UnlockDialog extends Dialog {
    /**
     * Both id arrays are indexed by digit, so KEY_IDS[7] and KEY_BG_IDS[7] belong to the key for
     * 7.
     */
    private static final int[] KEY_IDS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
    private static final int[] KEY_BG_IDS = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3,
            R.id.btn_bg_4, R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};
    // Keypad rows; the last row holds only 0.
    private static final int[][] KEY_ROWS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {0}};

    // Bound by UnlockDialog_ViewBinding.
    View tip;
    /**
     * The bound fields are null until ButterKnife.bind runs in onCreate, so they must not be used
     * before that.
     */
    TextView tipText;
    TextView question;
    TextView input;
    View root;
    TextView title;
    TextView[] btns;
    RelativeLayout[] btn_bgs;

    private final String titleText;
    private final String tipMessage;
    private final View.OnClickListener unlockListener;
    /**
     * Each dialog has its own Random, which newQuestion uses to pick both factors.
     */
    private final Random random = new Random();
    /**
     * typed holds the digits pressed for the current question; newQuestion clears it.
     */
    private final StringBuilder typed = new StringBuilder();
    /**
     * container is the card, kept from createContentView so onStart can hand it to the animation
     * runnable.
     */
    private View container;
    /**
     * answer is the product for the current question and is set by newQuestion.
     */
    private int answer;

    /**
     * title may be empty (no title line); tip is an optional warning shown above the question.
     * listener runs once, after the right answer, with the dialog's root view.
     */
    public UnlockDialog(Context context, String title, String tip, View.OnClickListener listener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.titleText = title;
        this.tipMessage = tip;
        this.unlockListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android a window feature must be requested before content is set, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = createContentView();
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // root covers the whole window and stands for "outside the card".
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a transparent background and MATCH_PARENT size, the root view fills the screen
            // and the card floats in its centre.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Binding looks up views by id inside content, so it must follow createContentView.
        ButterKnife.bind(this, content);

        // An empty or null title hides the title view, and an empty tip hides the tip area until a
        // wrong answer shows it.
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }
        if (TextUtils.isEmpty(tipMessage)) {
            tip.setVisibility(View.GONE);
        } else {
            tipText.setText(tipMessage);
        }
        // The index i is taken as the digit, so btns and btn_bgs must be ordered by digit from 0
        // to 9. The whole key background takes the tap, not just the label.
        for (int i = 0; i < btn_bgs.length; i++) {
            final int digit = i;
            btns[i].setText(String.valueOf(i));
            btn_bgs[i].setOnClickListener(v -> onKeyPressed(digit));
        }
        // The first question is set only now, because newQuestion writes into the bound question
        // and input views.
        newQuestion();
    }

    @Override
    protected void onStart() {
        // By the time the posted runnable runs, the views are attached to the window.
        super.onStart();
        // Runs once the views are attached, so the card is animated from its laid-out size.
        root.post(UnlockDialogRunnable.create(this, container));
    }

    /**
     * Called when the card is laid out: it grows and fades in.
     */
    void onViewReady(View view) {
        // With a null view there is nothing to animate, so the call does nothing.
        if (view == null) {
            return;
        }
        // The card starts invisible at 80% size, then grows to full size and fades in over 200 ms.
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    /**
     * A tap outside the card closes the dialog.
     */
    void rootClick() {
        // root is the full-window layer behind the card, so a tap that reaches it counts as
        // outside the card.
        dismiss();
    }

    /**
     * Taps on the card itself are consumed here so they never reach root, which would close the
     * dialog.
     */
    void containerClick() {
    }

    /**
     * Closing this way does not call the unlock listener.
     */
    void closeClick() {
        dismiss();
    }

    /**
     * Both factors are 2 to 9 and the product has two digits, so the answer is never a single
     * key press.
     */
    private void newQuestion() {
        // nextInt(8) returns 0 to 7, so each factor is 2 to 9. The products 4, 6, 8 and 9 (2×2,
        // 2×3, 2×4, 3×3) are drawn again, so answers range from 10 to 81.
        int a;
        int b;
        do {
            a = 2 + random.nextInt(8);
            b = 2 + random.nextInt(8);
        } while (a * b < 10);
        answer = a * b;
        // Clearing typed here means a wrong answer starts over with empty blanks.
        typed.setLength(0);
        question.setText(a + " × " + b + " = ?");
        showTyped();
    }

    /**
     * Shows one slot per digit of the answer, with typed digits filled in and blanks as
     * underscores. For an answer of 21 this gives "_ _" at first and "2 _" after pressing 2.
     */
    private void showTyped() {
        int length = String.valueOf(answer).length();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(i < typed.length() ? typed.charAt(i) : '_');
        }
        input.setText(text);
    }

    /**
     * The answer is checked as soon as it has as many digits as the right one.
     */
    final void onKeyPressed(int digit) {
        // For an answer of 21, pressing 2 then 1 gives "21" and a match; pressing 1 then 2 gives
        // "12", which shows the tip and a new question.
        String expected = String.valueOf(answer);
        // Extra presses after the last digit are ignored, so a full entry is checked only once.
        if (typed.length() >= expected.length()) {
            return;
        }
        typed.append(digit);
        showTyped();
        if (typed.length() < expected.length()) {
            return;
        }
        if (expected.contentEquals(typed)) {
            // root is read before dismiss, and the listener gets it as its view argument after the
            // dialog has closed.
            View view = root;
            dismiss();
            if (unlockListener != null) {
                unlockListener.onClick(view);
            }
        } else {
            // The wrong-answer text replaces any tip from the caller and shows the tip area even
            // if it started hidden.
            tipText.setText("回答错误，请重新计算");
            tip.setVisibility(View.VISIBLE);
            newQuestion();
        }
    }

    private View createContentView() {
        Context context = getContext();
        // The main colour is used for the title, the typed digits and the pressed key background.
        int mainColor = context.getResources().getColor(R.color.main_color);

        // The root FrameLayout fills the window, and the card is centred in it at a fixed width of
        // 300 dp.
        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setId(R.id.root);

        LinearLayout card = new LinearLayout(context);
        card.setId(R.id.container);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(dp(16), dp(12), dp(16), dp(16));
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(dp(12));
        card.setBackground(cardBackground);
        container = card;
        rootLayout.addView(card, new FrameLayout.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        RelativeLayout header = new RelativeLayout(context);
        TextView titleView = new TextView(context);
        titleView.setId(R.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(mainColor);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, titleParams);
        TextView closeView = new TextView(context);
        closeView.setId(R.id.close);
        closeView.setText("✕");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        closeView.setTextColor(Color.GRAY);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dp(36), dp(36));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(closeView, closeParams);
        // The title is centred in a 40 dp header, and the 36 dp close mark is pinned to the right,
        // so the title stays centred whatever the close mark's width.
        card.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        LinearLayout tipLayout = new LinearLayout(context);
        tipLayout.setId(R.id.tip_container);
        tipLayout.setGravity(Gravity.CENTER);
        TextView tipView = new TextView(context);
        tipView.setId(R.id.tip_text);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setTextColor(0xFFFF6F00);
        tipLayout.addView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = dp(4);
        card.addView(tipLayout, tipParams);

        TextView questionView = new TextView(context);
        questionView.setId(R.id.unlock_question);
        questionView.setGravity(Gravity.CENTER);
        questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        questionView.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionParams.topMargin = dp(8);
        card.addView(questionView, questionParams);

        TextView inputView = new TextView(context);
        inputView.setId(R.id.unlock_input);
        inputView.setGravity(Gravity.CENTER);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        inputView.setTextColor(mainColor);
        card.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        // Each row is centred, so the last row's single 0 key sits under the 8 key. A key's ids
        // come from its digit, not from its place on the pad.
        for (int[] row : KEY_ROWS) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setGravity(Gravity.CENTER);
            for (int digit : row) {
                RelativeLayout keyBackground = new RelativeLayout(context);
                keyBackground.setId(KEY_BG_IDS[digit]);
                keyBackground.setBackground(createKeyBackground(mainColor));
                TextView key = new TextView(context);
                key.setId(KEY_IDS[digit]);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                key.setTextColor(Color.DKGRAY);
                RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                keyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                keyBackground.addView(key, keyParams);
                LinearLayout.LayoutParams keyBackgroundParams = new LinearLayout.LayoutParams(dp(64), dp(44));
                keyBackgroundParams.setMargins(dp(6), dp(4), dp(6), dp(4));
                rowLayout.addView(keyBackground, keyBackgroundParams);
            }
            card.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return rootLayout;
    }

    /**
     * A StateListDrawable uses the first state set that matches, so the pressed state goes first
     * and the empty set, which matches any state, goes last.
     */
    private StateListDrawable createKeyBackground(int pressedColor) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xFFF2F2F2);
        normal.setCornerRadius(dp(8));
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(pressedColor);
        pressed.setCornerRadius(dp(8));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[0], normal);
        return background;
    }

    /**
     * Same dp-to-pixel conversion as elsewhere, truncated toward zero; the dialog's context
     * supplies the display metrics.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
