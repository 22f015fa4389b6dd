/*
 * Lets a user rate an album from one to five stars with optional text. The album id comes from the
 * ALBUM_ID extra, and on open the user's existing comment is fetched and used to fill the form
 * unless text has already been typed. Submitting needs a chosen score; a logged-out user is sent
 * to login, while a logged-in user must pass an unlock dialog before the comment is posted. Scores
 * go to the server as the star count times twenty.
 */
package com.lorvevia.app.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.Comment;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.EvaluatorView;
import com.lorvevia.m3456.view.UnlockDialog;

public class PostCommentActivity extends BaseActivity {
    @BindView(R.id.ratingbar)
    EvaluatorView evaluatorView;
    @BindView(R.id.edittext)
    EditText editText;
    @BindView(R.id.rating_hint)
    TextView hint;
    private int albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_post_comment);
        ButterKnife.bind(this);

        // Defaults to -1 when the extra is absent, and that value is then used in both API calls.
        this.albumId = this.getIntent().getIntExtra("ALBUM_ID", -1);

        this.setBackButton(true);

        // The 25 dp star size is converted to pixels and set before init is called.
        this.evaluatorView.setStarSize(AppUtils.dpToPx(25));

        this.evaluatorView.init();

        this.evaluatorView.setOnScoreChangeListener(new EvaluatorView.ScoreChangeListener() {
            @Override
            public void onScoreChanged(int i) {
                // Only values 1 through 5 update the hint; any other score leaves the previous
                // text in place.
                if (i == 1) {
                    hint.setText("很糟糕");
                } else if (i == 2) {
                    hint.setText("糟糕");
                } else if (i == 3) {
                    hint.setText("还行");
                } else if (i == 4) {
                    hint.setText("很棒");
                } else if (i == 5) {
                    hint.setText("非常棒");
                }
            }
        });

        this.setTitleText("写评价");

        this.loadMyComment();
    }

    private void loadMyComment() {
        RetrofitAdapter.getInstance().create(AlbumAPI.class)
                .getMyComment(this.albumId).enqueue(new BaseApiListener<Comment>() {
            @Override
            protected void onApiSuccess(Comment result) {
                showMyComment(result);
            }

            protected void showMyComment(Comment comment) {
                // Skips filling in when no comment exists or the user has already typed, so a slow
                // response cannot overwrite typed text.
                if (comment == null || !TextUtils.isEmpty(editText.getText().toString())) {
                    return;
                }

                // Integer division turns the server score into stars: 80 becomes 4, and 90 also
                // becomes 4.
                evaluatorView.setEvaluator(comment.getScore() / 20);
                editText.setText(comment.getDescription());
            }

            // Empty: if loading fails, the form stays blank for a new comment.
            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    @OnClick(R.id.submit)
    public void submit() {
        int score = evaluatorView.getScore();
        // A score below 1 means no star has been picked.
        if (score < 1) {
            this.showToast("请先选择评分");
            return;
        }

        if (User.getCurrent() == null) {
            // After login, onActivityResult posts the comment when request code 257 comes back
            // with RESULT_OK.
            LoginActivity.launch(this);
        } else {
            new UnlockDialog(this, "请确认您是家长", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitComment();
                }
            }).show();
        }
    }

    void submitComment() {
        // Stars are multiplied by 20, so 4 stars are sent as 80; this is the reverse of the
        // division used when filling in the form.
        RetrofitAdapter.getInstance().create(AlbumAPI.class).postComment(this.albumId, this.evaluatorView.getScore() * 20, this.editText.getText().toString()).enqueue(new BaseApiListener<Comment>() {
            @Override
            protected void onApiSuccess(Comment result) {
                onCommentPosted(result);
            }

            protected void onCommentPosted(Comment comment) {
                showToast("评价成功");
                // RESULT_OK tells the launching screen that a comment was posted before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showError(errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 257 result with RESULT_OK posts straight away, without the unlock dialog that the
        // logged-in path shows.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            submitComment();
        }
    }
}
