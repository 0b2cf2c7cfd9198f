/*
 * Shows one question with its answer, its appended follow-up items and the actions open to the
 * viewer. The screen starts from either a full Question or only an id, both taken from the launch
 * Intent. Question-level views live in an inflated header and footer that bindData fills.
 * Follow-up items sit in a MultiTypeAdapter that loadPage fills page by page from pull-to-refresh
 * and load-more, and that QuestionAppendEvent extends. Event-bus subscriptions are registered in
 * onCreate and released in onDestroy, and a QuestionEvent for a deleted question with the same id
 * closes the screen.
 */
package cn.garbevan.smartask.question;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionAppendEvent;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.question.beans.QAListItem;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.question.comment.CommentListActivity;
import cn.garbevan.smartask.question.comment.CommentNewActivity;
import cn.garbevan.smartask.question.protocols.QuestionAppendListRequest;
import cn.garbevan.smartask.question.views.ForbidButton;
import cn.garbevan.smartask.question.views.ReplyDrawerLayout;
import cn.garbevan.smartask.topic.views.VoiceView;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.adapter.MultiTypeAdapter;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.CompatImageView;
import com.zalrimex.views.CompatTextView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import app.core.main.question.LikeQuestionCallback;
import app.core.main.question.QuestionAppendCallback;
import app.core.main.question.QuestionDetailCallback;
import app.core.main.question.QuestionUtils;
import app.core.main.question.QuestionVisitCallback;
import app.core.main.question.QuestionVisitRequest;

import app.question.request.DeleteQuestionRequest;
import app.question.request.LikeQuestionRequest;
import app.account.request.QuestionDetailRequest;

import app.im.IMManager;
import chat.model.MessageInfo;

import app.imageloader.ImageLoader;
import com.zalrimex.repository.network.BaseRequest;
import app.router.Router;
import ui.adapter.ListAdapter.ItemHolder;
import app.common2.DeviceUtils;
import app.common2.KeyboardHeightObserver;
import app.common2.Logger;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问答详情
 */
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the "from" key is a literal string repeated in each launcher and in
     * onCreate rather than a constant.
     */
    private static final String EXTRA_QUESTION = "EXTRA_QUESTION";
    private static final String EXTRA_COMMENT_ID = "EXTRA_COMMENT_ID";
    private static final String EXTRA_QUESTION_ID = "EXTRA_QUESTION_ID";
    /**
     * Null when the screen was opened by id only; bindData and the like, chat and publish actions
     * dereference it, while loadPage checks it first.
     */
    public Question question;
    public MultiTypeAdapter<QAListItem> adapter;
    public View headerView;
    public View footerView;
    public TextView likeView;

    public PopiRefreshLayout refreshLayout;
    public ForbidButton forbidButton;

    public View actionView;

    public TitleBar titleBar;
    public String questionId;

    public String from = "";
    public String commentId; // 跳转评论id

    /**
     * Does nothing unless AppUtils.checkQuestionAllowed accepts the question; otherwise sends the
     * whole serialized Question plus the "from" source and records a QUESTION_DETAIL event
     * carrying that source.
     */
    public static void start(Context context, Question question, String from) {
        if (!AppUtils.checkQuestionAllowed(context, question)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, QuestionDetailActivity.class);
        intent.putExtra(EXTRA_QUESTION, question);
        intent.putExtra("from", from);
        AppUtils.startAnimatedActivity(context, intent);
        AppUtils.trackCustomEvent("QUESTION_DETAIL", "from", from);
    }

    /**
     * Same gate, extras and tracking event as start, and it launches through the same
     * AppUtils.startAnimatedActivity call.
     */
    public static void startWithTransition(Activity context, Question question, View imageView, View textView, String from) {
        if (!AppUtils.checkQuestionAllowed(context, question)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, QuestionDetailActivity.class);
        intent.putExtra(EXTRA_QUESTION, question);
        intent.putExtra("from", from);
        AppUtils.startAnimatedActivity(context,intent);

        AppUtils.trackCustomEvent("QUESTION_DETAIL", "from", from);
    }

    /**
     * Opening by id skips the allowed-question check and carries no Question, so onCreate must
     * wait for the detail request before the header can be bound; "from" is set to empty.
     */
    public static void startById(Context context, String questionId,String commentId) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra("from", "");
        AppUtils.startAnimatedActivity(context, intent);
    }

    /**
     * lastRequestTime is captured when page 1 is requested and is sent again with every later
     * page; page is the 1-based index of the last requested page.
     */
    public long lastRequestTime;
    public int page;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        View rootView = findViewById(android.R.id.content);
        KeyboardHeightObserver observer = new KeyboardHeightObserver(rootView);

        // setContentView must run before any findViewById below, because every view lookup depends
        // on the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_detail);
        question = (Question) getIntent().getSerializableExtra(EXTRA_QUESTION);
        questionId = getIntent().getStringExtra(EXTRA_QUESTION_ID);

        from = getIntent().getStringExtra("from");

        commentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);

        // Without a Question or a non-empty id there is nothing to request, so the activity closes
        // before registering for events or touching any view.
        if (question == null && TextUtils.isEmpty(questionId)) {
            finish();
            return;
        }

        // Registers the two @Subscribe handlers below; onDestroy calls AppUtils.unregisterOrPost
        // to release them.
        AppUtils.ensureEventRegistered(this);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionView = findViewById(R.id.action_more);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu reads the question field at click time, so it may receive null if
                // tapped before the detail has loaded on an id-only launch.
                AppUtils.showQuestionMenu(actionView, question, "question_detail");
            }
        });

        forbidButton = (ForbidButton) findViewById(R.id.forbid_button);

        refreshLayout = (PopiRefreshLayout)findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1, which also makes loadPage capture a fresh
                // lastRequestTime.
                page = 1;
                loadPage(QuestionDetailActivity.this, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the call, so consecutive load-mores request 2, 3, 4 and
                // so on.
                page++;
                loadPage(QuestionDetailActivity.this, page);
            }
        });
        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MultiTypeAdapter<QAListItem>() {
            @Override
            public void bindItem(@NonNull ItemHolder holder, QAListItem item, int position) {
                // Type 1 items only set a title. Type 2 items render an answer body the same way
                // bindData renders the main answer: a voice clip replaces the text when present,
                // and images are shown only for a non-empty list. Any other type is left as
                // inflated.
                switch (item.type) {
                    case 1:
                        holder.setText2(R.id.title, item.text);
                        break;
                    case 2:
                        VoiceView voiceView = (VoiceView) holder.findView(R.id.voice_view);
                        TextView contentView = (CompatTextView) holder.findView(R.id.content);
                        contentView.setAutoLinkMask(Linkify.WEB_URLS);
                        contentView.setText(item.text);
                        contentView.setTransitionName("question_answer");
                        if(item.hasVoiceContent()){
                            contentView.setVisibility(View.GONE);
                            voiceView.setVisibility(View.VISIBLE);
                            voiceView.prepare(item.mp3_content, item.mp3_length);
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                            voiceView.setVisibility(View.GONE);
                        }

                        LinearLayout imageAttachView = (LinearLayout) holder.findView(R.id.attach_image_container);
                        List<String> images = item.imgList;
                        if(images != null && images.size() > 0) {
                            imageAttachView.setVisibility(View.VISIBLE);
                            showImages(imageAttachView, item.imgList);
                        } else {
                            imageAttachView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.qa_detail_header, null, false);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.qa_detail_footer, null, false);

        adapter.addHeader(headerView);
        adapter.addFooter(footerView);

        // When a Question was passed in, its id overrides any id extra, so the request below,
        // delete matching and loadPage all use the same id; binding now shows content before the
        // network answer arrives.
        if (question != null) {
            questionId = question.questionId;
            bindData(headerView, footerView);
        }

        // The detail is requested on every creation, even when a Question was passed in;
        // QuestionDetailCallback receives this activity.
        new QuestionDetailRequest(this.questionId)
                .execute(new QuestionDetailCallback(this));
    }

    @Override
    public void onDestroy() {
        AppUtils.unregisterOrPost(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        // Only a delete event for this same id closes the screen; events about other questions, or
        // without a question, are ignored.
        if(event.question == null) return;
        if(event.isDeleteEvent() && TextUtils.equals(event.question.questionId, this.questionId)) {
            // 本问题被删除
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionAppendEvent event) {
        // Appended items go to the adapter as they arrive, between header and footer, without
        // reloading the page list.
        if(event.item != null) {
            adapter.addItem(event.item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the id only when it carries a non-empty one; the current question
        // object stays and the detail is requested again for whichever id is now set.
        String questionId = intent.getStringExtra(EXTRA_QUESTION_ID);
        if(!TextUtils.isEmpty(questionId)){
            this.questionId = questionId;
        }
        new QuestionDetailRequest(this.questionId)
                .execute(new QuestionDetailCallback(this));
    }

    /**
     * Requires question to be non-null. It can run more than once, so every view it touches is set
     * on both branches rather than only when shown.
     */
    public final void bindData(View headerView, View footerView) {
        // A question without user info gets the shared placeholder so the header, avatar and
        // actions below can call into userInfo without a null check.
        if (question.userInfo == null) {
            question.userInfo = Question.getNOBODY();
        }

        forbidButton.setData(question);
        // For role 2 the forbid button is always hidden, and the more-actions menu is also hidden
        // while the question has no answer.
        if (question.role == 2) {
            forbidButton.setVisibility(View.GONE);
            if (question.answer == null) {
                actionView.setVisibility(View.GONE);
            }
        }


        TextView title = (TextView) headerView.findViewById(R.id.title);
        title.setText(String.format("“%s”", question.title));
        title.setTransitionName("question_title");
        TextView questionDate = (TextView) headerView.findViewById(R.id.question_date);
        // Timestamps are held in seconds; the long literal keeps the millisecond product in 64
        // bits, since a seconds value in the billions times 1000 would exceed Integer.MAX_VALUE in
        // int arithmetic.
        questionDate.setText(AppUtils.formatDateTime(question.created_time * 1000L));


        VoiceView voiceView = headerView.findViewById(R.id.voice_view);
        // Without an answer the content, voice and image views keep whatever state the layout or
        // an earlier bind left them in.
        if(question.answer != null) {
            TextView content = (CompatTextView) headerView.findViewById(R.id.content);
            content.setAutoLinkMask(Linkify.WEB_URLS);
            content.setText(question.answer.txt_content);
            content.setTransitionName("question_answer");

            if(question.hasVoiceContent()){
                voiceView.setVisibility(View.VISIBLE);
                voiceView.prepare(question.answer.mp3_content, question.answer.mp3_length);
            } else {
                voiceView.setVisibility(View.GONE);
            }

            LinearLayout imageAttachView = headerView.findViewById(R.id.attach_image_container);
            List<String> images = question.answer.imgList;
            if(images != null && images.size() > 0) {
                imageAttachView.setVisibility(View.VISIBLE);
                showImages(imageAttachView, question.answer.imgList);
            } else {
                imageAttachView.setVisibility(View.GONE);
            }
        }


        // likeView is looked up from the activity layout, not the header, and its listener is
        // replaced on each bind.
        likeView = findViewById(R.id.like);
        likeView.setText(String.valueOf(question.getLikeCount()));
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operation sent is 2 when likeStatus is 1 and 1 otherwise, so each tap
                // requests the opposite of the current state.
                if(question.likeStatus == 1) {
                    likeQuestion(QuestionDetailActivity.this, 2);
                } else {
                    likeQuestion(QuestionDetailActivity.this, 1);
                }
            }
        });

        if (question.likeStatus == 1) {
            likeView.setSelected(true);
        } else {
            likeView.setSelected(false);
        }

        if (question.isComment == 1) {
            findViewById(R.id.comment).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.comment).setVisibility(View.GONE);
        }

        TextView copyrightView = (TextView) footerView.findViewById(R.id.copyright);
        TextView fromText = (CompatTextView) footerView.findViewById(R.id.from);
        if (question.isComment == 1) {
            copyrightView.setText("著作权归作者所有，最后更新：" + AppUtils.formatTimeAgo(getContext(), question.lastUpdateTime * 1000L));
            copyrightView.setVisibility(View.VISIBLE);
            fromText.setVisibility(View.GONE);
        } else {
            copyrightView.setVisibility(View.GONE);
            fromText.setVisibility(View.VISIBLE);
        }

        TextView ownerName = (TextView) headerView.findViewById(R.id.nick_name);
        TextView datetimeView = (TextView) headerView.findViewById(R.id.datetime);

        ImageView avatar = (ImageView) headerView.findViewById(R.id.avatar);
        question.userInfo.showHead(avatar);


        if (question.answer != null) {
            String fromString = String.format("——来自%s的回答", question.userInfo.getNickName());
            // The template has a four-character prefix and a three-character suffix, so the bold
            // span runs from 4 to length minus 3 and covers only the nickname; for the nickname
            // "Amy" the string has length 10 and the span is 4 to 7.
            int endIndex = fromString.length() - 3;
            // 昵称部分加粗
            try {
                SpannableString spannable = new SpannableString(fromString);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 4, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                fromText.setText(spannable);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            ownerName.setText(question.userInfo.nickName);
            datetimeView.setVisibility(View.VISIBLE);
            datetimeView.setText(AppUtils.formatTimeAgo(getContext(), question.answer_at * 1000L));
        } else {
            datetimeView.setVisibility(View.GONE);
            // With no answer the nickname line becomes a waiting message, the time is hidden and
            // the source line is cleared.
            ownerName.setText(String.format("等待%s的回答…", question.userInfo.nickName));
            fromText.setText("");
        }

        if (question.userInfo == null) {
            question.userInfo = Question.getNOBODY();
        }

        // Every action is hidden first so a later bind with a different role or answer state never
        // leaves a previous button visible; the branches below then show only the set for the
        // current role.
        findViewById(R.id.action_question).setVisibility(View.GONE);
        findViewById(R.id.action_pai).setVisibility(View.GONE);
        findViewById(R.id.action_refresh).setVisibility(View.GONE);
        findViewById(R.id.action_understanding).setVisibility(View.GONE);
        findViewById(R.id.action_publish_answer).setVisibility(View.GONE);
        findViewById(R.id.action_profile).setVisibility(View.GONE);
        findViewById(R.id.action_delete_answer).setVisibility(View.GONE);
        findViewById(R.id.action_chat).setVisibility(View.GONE);

        // Role 1 gets refresh and understanding, role 2 gets delete and profile while unanswered
        // or publish and chat once answered, and any other role gets the pai and question actions.
        if (question.role == 1) {
            findViewById(R.id.action_refresh).setVisibility(View.VISIBLE);
            findViewById(R.id.action_refresh).setOnClickListener(this);
            findViewById(R.id.action_understanding).setVisibility(View.VISIBLE);
            findViewById(R.id.action_understanding).setOnClickListener(this);
        } else if (question.role == 2) {
            if (question.answer == null) {
                findViewById(R.id.action_delete_answer).setVisibility(View.VISIBLE);
                findViewById(R.id.action_delete_answer).setOnClickListener(this);
                findViewById(R.id.action_profile).setVisibility(View.VISIBLE);
                findViewById(R.id.action_profile).setOnClickListener(this);
            } else {
                findViewById(R.id.action_publish_answer).setVisibility(View.VISIBLE);
                findViewById(R.id.action_publish_answer).setOnClickListener(this);
                TextView chatAction = findViewById(R.id.action_chat);
                chatAction.setVisibility(View.VISIBLE);
                chatAction.setOnClickListener(this);

                // The chat button text depends on QuestionUtils.isAnonymous for this id; onClick
                // checks the same call to decide whether a confirmation is needed.
                if (QuestionUtils.isAnonymous(questionId)) {
                    chatAction.setText("去聊天");
                } else {
                    chatAction.setText("公开身份去聊天");
                }
            }
        } else {
            findViewById(R.id.action_pai).setVisibility(View.VISIBLE);
            findViewById(R.id.action_pai).setOnClickListener(this);
            findViewById(R.id.action_question).setVisibility(View.VISIBLE);
            findViewById(R.id.action_question).setOnClickListener(this);
        }

        findViewById(R.id.comment).setOnClickListener(this);
    }

    /**
     * Static and handed the activity; it refuses with a toast while the question or its likeNum is
     * missing, which covers an id-only launch whose detail has not arrived. The callback receives
     * the same operation value.
     */
    public static void likeQuestion(QuestionDetailActivity activity, int operation) {
        if(activity.question == null || activity.question.likeNum == null) {
            AppUtils.showToast("数据未加载完，请稍等");
            return;
        }
        new LikeQuestionRequest(activity.questionId, operation).execute(new LikeQuestionCallback(activity, operation));
    }

    public final void showImages(LinearLayout imageContainer, final List<String> images) {
        // Clearing first matters because adapter holders are recycled and bindData may run again;
        // without it images from an earlier bind would pile up.
        imageContainer.removeAllViews();
        final int margin = DeviceUtils.dpToPx(16);
        // Each image gets its own full-width view with 16dp side and top margins; height follows
        // the image through adjustViewBounds.
        for (int i = 0; i < images.size(); i++) {
            final String imgUrl = images.get(i);
            CompatImageView imageView = new CompatImageView(imageContainer.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.topMargin = margin;
            imageContainer.addView(imageView, layoutParams);
            // The loop index is copied to a final local so each click listener keeps its own
            // position.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is sent as URL-encoded JSON with the tapped position, so the
                    // image page opens on that image and can page through the rest.
                    Router.route("popi://imagePage?imageList=" + Uri.encode(AppUtils.toJson(images)) + "&initIndex=" + index);
                }
            });
            ImageLoader.load(imageView, imgUrl);
        }
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            // The request is sent only when the dialog reports which == 1, and the dialog is
            // dismissed for every button.
            case R.id.action_delete_answer: // 撤回回答
                AlertDialog.createDialog(getContext(), "确定删除该问答？")
                        .show(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == 1) {
                                    new DeleteQuestionRequest(questionId)
                                            .execute(new BaseRequest.HttpResponseCallback() {
                                                @Override
                                                public void onResponse(int statusCode, String message, Object data) {
                                                    // On status 200 a bare Question holding only the id
                                                    // is built when none was loaded, so the delete event
                                                    // still carries the id that subscribers such as
                                                    // onMessageEvent compare. Any other status shows the
                                                    // server message and keeps the screen open.
                                                    if(statusCode == 200) {
                                                        if(question == null) {
                                                            question = new Question();
                                                            question.questionId = questionId;
                                                        }
                                                        AppUtils.postBaseEvent(QuestionEvent.delete(question));
                                                        AppUtils.showToast("删除完成");
                                                        finish();
                                                    } else {
                                                        AppUtils.showToast(message);
                                                    }
                                                }
                                            });
                                }
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.action_refresh:
                // The question id is sent as the visitCode parameter; QuestionVisitCallback
                // receives this activity.
                BaseRequest visitRequest = new QuestionVisitRequest(this);
                visitRequest.params.put("visitCode", questionId);
                visitRequest.execute(new QuestionVisitCallback(this));
                break;
            case R.id.action_understanding:
                // The drawer gets the current question before it expands, so it opens on this
                // question's data.
                ReplyDrawerLayout replyDrawerLayout = (ReplyDrawerLayout)findViewById(R.id.reply_drawerlayout);
                replyDrawerLayout.setQuestion(question);
                replyDrawerLayout.expand();

                break;
            case R.id.action_publish_answer:
                QuestionPublishActivity.startFromQuestion(view.getContext(), question, "question_detail");
                break;
            case R.id.action_question:
                QuestionPublishActivity.start(view.getContext(), question.userInfo, "", "question_detail");
                break;
            case R.id.action_pai:
                CommentNewActivity.start(view.getContext(), question, null, "question_detail");
                break;
            case R.id.comment:
                CommentListActivity.start(getContext(), question, "");
                break;
            case R.id.action_profile: // 提问者形象
                ProfileActivity.openWithInfo(getContext(), question.userInfo, "question_detail");
                break;
            case R.id.action_chat: // 开起聊天
                MessageInfo imUserInfo = question.userInfo.convertIMUserInfo();
                // Chat starts at once for an anonymous question; otherwise the user must first
                // confirm that a card for this question will be sent by private message.
                if(QuestionUtils.isAnonymous(this.questionId)) {
                    IMManager.getInstance().startChatActivity(getContext(), imUserInfo, 2);
                } else {
                    // 需先确认公开身份，再发送问题卡片并进入聊天
                    AlertDialog.createDialogWithButtons(
                            getContext(), "公开身份发起聊天", "确认后将会通过私信向对方发送该问题的卡片。", "取消", "发送")
                            .show(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the button check, so it
                                    // closes whichever button was pressed.
                                    dialog.dismiss();
                                    if(which == 1) {
                                        String questionUri = "popi://answer?id=" + questionId;
                                        IMManager.getInstance().queueMessage(imUserInfo, AppUtils.toJson(question), questionUri);
                                                QuestionUtils.markShared(questionId);
                                        IMManager.getInstance().startChatActivity(getContext(), imUserInfo, 2);
                                    }
                                }
                            });

                }
                break;
            default:
                break;
        }
    }

    /**
     * Static and handed the activity. Until the detail is loaded it only logs a warning and sends
     * nothing.
     */
    public static void loadPage(QuestionDetailActivity question, int page) {
        if(question.question == null) {
            // 问题详情尚未加载
            Logger.warn(null,"wait for question detail");
        }else {

            // Page 1 stamps a new lastRequestTime; later pages reuse that stamp, so all pages of
            // one refresh cycle send the same time. The callback is told whether this is the first
            // page.
            boolean isFirstPage = page == 1;
            if (isFirstPage) {
                question.lastRequestTime = System.currentTimeMillis();
            }
            new QuestionAppendListRequest(question.questionId, page, question.lastRequestTime)
                    .execute(new QuestionAppendCallback(question, isFirstPage));
        }
    }
}
