/*
 * Chat screen fragment. onCreateView inflates the layout. onResume reads the serialized chatInfo
 * argument and, when it is present, wires the chat layout's title bar, input handlers, message
 * adapter and touch, click and custom-draw listeners before handing chatInfo to the layout.
 * onPause stops playback and onDestroy exits the chat. onResume needs rootView from onCreateView,
 * and other classes read chatLayout, which stays null until a resume with chatInfo has run.
 */
package app.im.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.garbevan.im.R;

import chat.view.MessageBuilder;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatLayoutUI;

import androidx.fragment.app.Fragment;
import imkit.component.PlaybackController;
import imkit.modules.chat.layout.ChatEmptySpaceClickListener;
import imkit.modules.chat.layout.ChatInputHandlerImpl;
import imkit.modules.chat.layout.ChatItemTouchListener;
import imkit.modules.chat.layout.ChatLoadMoreHandler;
import imkit.modules.chat.layout.ChatMessageHandler;
import imkit.modules.chat.layout.ChatPopActionClickListener;
import imkit.modules.chat.layout.TitleBackClickListener;
import imkit.modules.chat.messages.list.MessageListAdapter;

/*聊天界面*/
public class ChatFragment extends Fragment {
    public ChatInfo chatInfo;
    public TitleBarLayout titleBar;
    public ChatLayout chatLayout;
    public View rootView;
    /**
     * Kept so the previous touch listener can be removed when onResume runs again; without it each
     * resume would add one more listener.
     */
    private ChatItemTouchListener itemTouchListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.chatLayout != null) {
            // exitChat runs only if some onResume assigned the layout.
            this.chatLayout.exitChat();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared PlaybackController whenever the fragment pauses.
        PlaybackController.instance.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume; if the argument is missing, nothing is wired and chatLayout
        // keeps whatever value it had.
        this.chatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (chatInfo != null) {
            this.chatLayout = this.rootView.findViewById(R.id.chat_layout);
            // 0 is View.VISIBLE, which shows the left group of the title bar.
            this.chatLayout.getTitleBar().getLeftGroup().setVisibility(0);
            // A BackClickListener is set on the same title bar later in this method.
            this.chatLayout.getTitleBar().setOnLeftClickListener(new TitleBackClickListener(this.chatLayout));
            this.chatLayout.getInputLayout().setMessageHandler(new ChatMessageHandler(this.chatLayout));
            // The adapter is created only when none is set, so later resumes keep the existing
            // message list adapter.
            if(this.chatLayout.getMessageLayout().getAdapter()==null){
                this.chatLayout.mAdapter = new MessageListAdapter();
                this.chatLayout.getMessageLayout().setAdapter(this.chatLayout.mAdapter);
            }

            this.chatLayout.getMessageLayout().setPopActionClickListener(new ChatPopActionClickListener(this.chatLayout));
            this.chatLayout.getMessageLayout().setLoadMoreMessageHandler(new ChatLoadMoreHandler(this.chatLayout));
            this.chatLayout.getMessageLayout().setEmptySpaceClickListener(new ChatEmptySpaceClickListener(this.chatLayout));
            if (this.itemTouchListener != null) {
                this.chatLayout.getMessageLayout().removeOnItemTouchListener(this.itemTouchListener);
            }
            this.itemTouchListener = new ChatItemTouchListener(this.chatLayout);
            this.chatLayout.getMessageLayout().addOnItemTouchListener(this.itemTouchListener);
            this.chatLayout.getInputLayout().setChatInputHandler(new ChatInputHandlerImpl(this.chatLayout));
            this.chatLayout.setChatInfo(this.chatInfo);
            this.titleBar = this.chatLayout.getTitleBar();
            this.titleBar.setOnLeftClickListener(new BackClickListener(this));
            // Handles avatar taps and long-press menus on messages.
            this.chatLayout.getMessageLayout().setOnItemClickListener(new PopMenuHandler(this));
            MessageBuilder messageBuilder = new MessageBuilder(getActivity());
            ChatLayoutUI chatLayoutUI = this.chatLayout;
            // Custom messages are drawn by an inner-class instance bound to a MessageBuilder for
            // the current activity.
            chatLayoutUI.getMessageLayout().setOnCustomMessageDrawListener(messageBuilder.new CustomMessageDrawer());
            ChatLayoutUI chatLayoutUI2 = this.chatLayout;
            chatLayoutUI2.getInputLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.chat_fragment, viewGroup, false);
        return this.rootView;
    }

}
