/*
 * Handles clicks on chat message items: tapping an avatar opens the sender's profile, and a long
 * press builds the message's action list and shows a horizontal popup menu centred above the
 * pressed view. The long press rewrites the message layout's mPopActions, fills a PopMenu's fields
 * and builds its content views inline. It then places the menu from the anchor's screen location
 * and schedules a dismiss task. Item clicks go to MessageMenuListener with the clicked position
 * shifted down by one.
 */
package app.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.router.Router;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import imkit.component.PopMenu;
import imkit.component.PopMenuItemClickListener;
import imkit.component.action.PopMenuAction;
import imkit.modules.chat.messages.list.CopyMessageAction;
import imkit.modules.chat.messages.list.DeleteMessageAction;
import imkit.modules.chat.messages.list.MessageMenuListener;
import imkit.modules.chat.messages.list.PopMenuDismissTask;
import imkit.modules.chat.messages.list.ResendMessageAction;
import imkit.modules.chat.messages.list.RevokeMessageAction;
import im.kit.modules.message.ConversationMessage;

import java.util.ArrayList;
import java.util.List;

public class PopMenuHandler implements MessageLayout.OnItemClickListener {
    public final ChatFragment fragment;

    /**
     * Opens the sender's profile with "chat_page" as the source; null messages are ignored.
     */
    @Override
    public void onUserIconClick(View view, int i, ConversationMessage conversationMessage) {
        if (conversationMessage != null) {
            Router.openProfile(conversationMessage.fromUser, "chat_page");
        }
    }

    public PopMenuHandler(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public void onMessageLongClick(View view, int i, ConversationMessage conversationMessage) {
        MessageLayout messageLayout = this.fragment.chatLayout.getMessageLayout();
        // The menu listener receives the clicked position minus one; for example, 5 becomes 4.
        int i2 = i - 1;

        if (messageLayout == null) {
            // throw null raises a NullPointerException, so a missing message layout ends the long
            // press here.
            throw null;
        }

        // With a null message, the actions from the previous long press stay in mPopActions and
        // are shown again.
        if (conversationMessage != null) {
            List<PopMenuAction> list = new ArrayList<>();
            // Created on every call but added only for msgType 0.
            PopMenuAction cVar3 = new PopMenuAction();

            // Copy is offered only for msgType 0. Delete is always offered, revoke only for the
            // user's own messages, and resend only for own messages with status 3. An own message
            // of type 0 with status 3 yields copy, delete, revoke and resend, followed by any
            // extra actions.
            if (conversationMessage.msgType == 0) {
                cVar3.text = "复制";
                cVar3.handler = new CopyMessageAction(messageLayout);
                list.add(cVar3);
            }
            PopMenuAction cVar5 = new PopMenuAction();
            cVar5.text = "删除";
            cVar5.handler = new DeleteMessageAction(messageLayout);
            list.add(cVar5);
            if (conversationMessage.isSelf) {
                PopMenuAction cVar6 = new PopMenuAction();
                cVar6.text = "撤回";
                cVar6.handler = new RevokeMessageAction(messageLayout);
                list.add(cVar6);

                if (conversationMessage.status == 3) {
                    PopMenuAction cVar7 = new PopMenuAction();
                    cVar7.text = "重发";
                    cVar7.handler = new ResendMessageAction(messageLayout, conversationMessage);
                    list.add(cVar7);
                }
            }

            // Rebuilt from scratch on each long press so another message's actions do not linger;
            // the entries of mMorePopActions always come last.
            messageLayout.mPopActions.clear();
            messageLayout.mPopActions.addAll(list);
            messageLayout.mPopActions.addAll(messageLayout.mMorePopActions);
        }

        // An empty action list shows no popup and schedules no dismiss task.
        if (messageLayout.mPopActions.size() != 0) {
            PopMenu fVar = new PopMenu(messageLayout.getContext());
            ArrayList<String> arrayList = new ArrayList<>();

            // The menu keeps only the labels, in the same order as mPopActions.
            for (PopMenuAction cVar : messageLayout.mPopActions) {
                arrayList.add(cVar.text);
            }

            MessageMenuListener menuListener = new MessageMenuListener(messageLayout, i2, conversationMessage);
            fVar.anchorView = view;
            fVar.itemTexts = arrayList;
            fVar.listener = menuListener;
            // Clearing the window forces the view-building branch below to run for this new menu.
            fVar.popupWindow = null;
            // Half the anchor width centres the popup horizontally on the pressed view; offsetY 0
            // puts the popup's bottom edge at the anchor's top.
            fVar.offsetX = view.getWidth() / 2;
            fVar.offsetY = 0;
            PopMenu.Listener listener = fVar.listener;
            // With no listener the menu is shown; otherwise canShow can veto it.
            if (listener == null || listener.canShow(view, view, 0)) {
                fVar.contextView = view;
                fVar.contextPosition = 0;
                float offsetX = fVar.offsetX;
                float offsetY = fVar.offsetY;
                Context context = fVar.context;
                // Nothing is shown when the context is an activity that is already finishing.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    if (fVar.popupWindow == null || fVar.listener instanceof PopMenu.TextListener) {
                        // content = items row on top, optional indicator below
                        LinearLayout contentLayout = new LinearLayout(fVar.context);
                        // -2 is WRAP_CONTENT on both axes, and orientation 1 is vertical.
                        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                        contentLayout.setOrientation(1);
                        LinearLayout itemsLayout = new LinearLayout(fVar.context);
                        itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                        // Orientation 0 lays the items out side by side on the background
                        // drawable.
                        itemsLayout.setOrientation(0);
                        itemsLayout.setBackgroundDrawable(fVar.backgroundDrawable);
                        contentLayout.addView(itemsLayout);
                        View indicatorView = fVar.indicatorView;
                        if (indicatorView != null) {
                            LinearLayout.LayoutParams layoutParams;
                            if (indicatorView.getLayoutParams() == null) {
                                layoutParams = new LinearLayout.LayoutParams(-2, -2);
                            } else {
                                layoutParams = (LinearLayout.LayoutParams) fVar.indicatorView.getLayoutParams();
                            }
                            // Gravity 17 is CENTER, so the indicator sits horizontally centred
                            // under the items row.
                            layoutParams.gravity = 17;
                            fVar.indicatorView.setLayoutParams(layoutParams);
                            // A view can have only one parent, and addView throws if the child
                            // still has one, so the indicator is detached from any earlier parent
                            // first.
                            ViewParent parent = fVar.indicatorView.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(fVar.indicatorView);
                            }
                            contentLayout.addView(fVar.indicatorView);
                        }
                        // Each label becomes a clickable TextView, centred vertically (gravity
                        // 16), sized in pixels (unit 0) and bound to its index through
                        // PopMenuItemClickListener.
                        for (int index = 0; index < fVar.itemTexts.size(); index++) {
                            TextView textView = new TextView(fVar.context);
                            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, fVar.itemHeight);
                            itemParams.gravity = 17;
                            textView.setLayoutParams(itemParams);
                            textView.setTextColor(fVar.textColor);
                            textView.setGravity(16);
                            textView.setTextSize(0, fVar.textSize);
                            textView.setPadding(fVar.paddingLeft, fVar.paddingTop, fVar.paddingRight, fVar.paddingBottom);
                            textView.setClickable(true);
                            textView.setOnClickListener(new PopMenuItemClickListener(fVar, index));
                            PopMenu.Listener itemListener = fVar.listener;
                            // A TextListener may reformat each label from the context view,
                            // position, index and original text.
                            if (itemListener instanceof PopMenu.TextListener) {
                                textView.setText(((PopMenu.TextListener) itemListener).formatText(null, fVar.contextView,
                                        fVar.contextPosition, index, fVar.itemTexts.get(index)));
                            } else {
                                textView.setText(fVar.itemTexts.get(index));
                            }
                            // Backgrounds depend on position. With several items, the first gets
                            // the left shape and the last the right shape. A single item gets its
                            // own shape. Middle items get a pressed-colour state list over a
                            // transparent normal state.
                            if (fVar.itemTexts.size() > 1 && index == 0) {
                                textView.setBackgroundDrawable(fVar.leftItemBackground);
                            } else if (fVar.itemTexts.size() > 1 && index == fVar.itemTexts.size() - 1) {
                                textView.setBackgroundDrawable(fVar.rightItemBackground);
                            } else if (fVar.itemTexts.size() == 1) {
                                textView.setBackgroundDrawable(fVar.singleItemBackground);
                            } else {
                                StateListDrawable stateListDrawable = new StateListDrawable();
                                GradientDrawable pressedDrawable = new GradientDrawable();
                                pressedDrawable.setColor(fVar.pressedColor);
                                GradientDrawable normalDrawable = new GradientDrawable();
                                normalDrawable.setColor(0);
                                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                                stateListDrawable.addState(new int[0], normalDrawable);
                                textView.setBackgroundDrawable(stateListDrawable);
                            }
                            itemsLayout.addView(textView);
                            // A divider follows every item except the last, so n items get n - 1
                            // dividers, each dividerWidth wide and itemHeight tall.
                            if (fVar.itemTexts.size() > 1 && index != fVar.itemTexts.size() - 1) {
                                View divider = new View(fVar.context);
                                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(fVar.dividerWidth, fVar.itemHeight);
                                dividerParams.gravity = 17;
                                divider.setLayoutParams(dividerParams);
                                divider.setBackgroundColor(fVar.dividerColor);
                                itemsLayout.addView(divider);
                            }
                        }
                        // A width already set is kept; otherwise the row is measured with
                        // unspecified specs (mode 0), giving its natural width.
                        if (fVar.popupWidth == 0) {
                            itemsLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                                    View.MeasureSpec.makeMeasureSpec(0, 0));
                            fVar.popupWidth = itemsLayout.getMeasuredWidth();
                        }
                        View widthIndicator = fVar.indicatorView;
                        // The indicator size comes from its layout params when they hold a
                        // positive value, and otherwise from an unspecified measure.
                        if (widthIndicator != null && fVar.indicatorWidth == 0) {
                            if (widthIndicator.getLayoutParams().width > 0) {
                                fVar.indicatorWidth = fVar.indicatorView.getLayoutParams().width;
                            } else {
                                View measuredIndicator = fVar.indicatorView;
                                measuredIndicator.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                                        View.MeasureSpec.makeMeasureSpec(0, 0));
                                fVar.indicatorWidth = measuredIndicator.getMeasuredWidth();
                            }
                        }
                        View heightIndicator = fVar.indicatorView;
                        if (heightIndicator != null && fVar.indicatorHeight == 0) {
                            if (heightIndicator.getLayoutParams().height > 0) {
                                fVar.indicatorHeight = fVar.indicatorView.getLayoutParams().height;
                            } else {
                                View measuredIndicator = fVar.indicatorView;
                                measuredIndicator.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                                        View.MeasureSpec.makeMeasureSpec(0, 0));
                                fVar.indicatorHeight = measuredIndicator.getMeasuredHeight();
                            }
                        }
                        // The height covers the items row plus the indicator; for example, a 120
                        // px row and a 20 px indicator give 140.
                        if (fVar.popupHeight == 0) {
                            itemsLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                                    View.MeasureSpec.makeMeasureSpec(0, 0));
                            fVar.popupHeight = itemsLayout.getMeasuredHeight() + fVar.indicatorHeight;
                        }
                        // Focusable window (last argument true), made touchable, with an empty
                        // bitmap drawable as its background.
                        fVar.popupWindow = new PopupWindow(contentLayout, fVar.popupWidth, fVar.popupHeight, true);
                        fVar.popupWindow.setTouchable(true);
                        fVar.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    }
                    int[] location = new int[2];
                    fVar.anchorView.getLocationOnScreen(location);
                    if (fVar.indicatorView != null) {
                        // shift the indicator so it still points at the anchor when the popup is clamped to the screen
                        float halfIndicatorWidth = fVar.indicatorWidth / 2.0F;
                        float cornerRadius = fVar.cornerRadius;
                        float halfPopupWidth = fVar.popupWidth / 2.0F;
                        // The indicator may move only to within cornerRadius of the popup's edges.
                        // With popupWidth 300, indicatorWidth 20 and cornerRadius 8, the range is
                        // -132 to 132. An anchor centre at x 50 is below 150, so the translation
                        // is max(50 - 150, -132) = -100.
                        float minTranslation = halfIndicatorWidth + cornerRadius - halfPopupWidth;
                        float maxTranslation = halfPopupWidth - halfIndicatorWidth - cornerRadius;
                        float screenWidth = fVar.context.getResources().getDisplayMetrics().widthPixels;
                        float centerX = location[0] + offsetX;
                        float halfWidth = fVar.popupWidth / 2.0F;
                        if (centerX < halfWidth) {
                            fVar.indicatorView.setTranslationX(Math.max(location[0] + offsetX - halfWidth, minTranslation));
                        } else if (location[0] + offsetX + halfWidth > screenWidth) {
                            fVar.indicatorView.setTranslationX(Math.min(location[0] + offsetX + halfWidth - screenWidth, maxTranslation));
                        } else {
                            fVar.indicatorView.setTranslationX(0.0F);
                        }
                    }
                    // A window that is already on screen is not shown again.
                    if (!fVar.popupWindow.isShowing()) {
                        // Adding 0.5 before the int cast rounds to the nearest pixel for
                        // non-negative values. An anchor at (100, 600) with width 200 gives
                        // offsetX 100; with popupWidth 300 and popupHeight 140, showX is 50 and
                        // showY is 460, placing the menu directly above the anchor.
                        int showX = (int) (location[0] + offsetX - fVar.popupWidth / 2.0F + 0.5F);
                        int showY = (int) (location[1] + offsetY - fVar.popupHeight + 0.5F);
                        fVar.popupWindow.showAtLocation(fVar.anchorView, 0, showX, showY);
                    }
                }
            }
            // Schedules PopMenuDismissTask for this menu 10000 ms later on the message layout.
            messageLayout.postDelayed(new PopMenuDismissTask(messageLayout, fVar), 10000);

        }
    }


}
