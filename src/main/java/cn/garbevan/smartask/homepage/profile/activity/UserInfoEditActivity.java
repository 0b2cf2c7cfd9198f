/*
 * Edits the signed-in user's nickname, self description, avatar and profile background. Text edits
 * are compared with AccountManager's current UserInfo to decide whether anything needs saving, and
 * only changed fields are sent in a UserInfoEditRequest. Avatar and background follow one path:
 * pick and crop an image, upload the file with Uploader, then send the uploaded path in a modify
 * request whose callback receives this activity. Back and the title bar's left button both go
 * through confirmExit.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.tools.pictureselector.ImageSelector;
import com.zalrimex.tools.pictureselector.PictureSelectActivity;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import app.profile.actions.AvatarEditCallback;
import app.profile.actions.BackgroundEditCallback;
import app.profile.actions.ProfileEditCallback;
import cn.garbevan.smartask.homepage.profile.protocols.UserHeadBgModifyRequest;
import cn.garbevan.smartask.homepage.profile.protocols.UserHeadModifyRequest;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;
import app.account.AccountManager;
import app.common2.Logger;
import app.common2.ResourceUtil;
import app.imageloader.ImageLoader;

import com.zalrimex.repository.network.BaseRequest;
import lib.common.tools.upload.UploadCallback;
import lib.common.tools.upload.Uploader;

import java.util.List;

public class UserInfoEditActivity extends BaseActivity {
	public EditText nickNameEdit;

	public EditText selfDescriptionEdit;

	/**
	 * Same object as AccountManager.instance.userInfo; null means no signed-in user, and the
	 * activity finishes at once.
	 */
	public UserInfo userInfo;

	public static void start(Context context) {
		AppUtils.startActivity(context, UserInfoEditActivity.class);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_edit);
		userInfo = AccountManager.instance.userInfo;
		if (userInfo == null) {
			finish();
			return;
		}
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		titleBar.bottomLine.setVisibility(View.GONE);
		titleBar.getTitleTextView().setTextColor(ResourceUtil.getColor2(R.color.textMain));

		setClickListener(R.id.background_clickable_area, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickBackgroundImage();
			}
		});
		setClickListener(R.id.header_image, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickAvatar();
			}
		});
		setClickListener(R.id.textSave, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});

		nickNameEdit = (EditText) findViewById(R.id.nickName);
		selfDescriptionEdit = (EditText) findViewById(R.id.selfDescription);

		UserInfo userInfo = this.userInfo;
		userInfo.showHead((ImageView) findViewById(R.id.user_head));
		this.setText(R.id.nickName, userInfo.nickName);
		this.setText(R.id.selfDescription, userInfo.selfDescription);
		ImageLoader.load(findViewById(R.id.background_image_view), userInfo.customBgPic);
	}

	public final void confirmExit() {
		boolean canExit;
		// A null selfDescription is compared as "", so an empty field counts as unchanged;
		// nickname has no such mapping, and TextUtils.equals(null, "") is false.
		if (TextUtils.equals(userInfo.nickName, nickNameEdit.getText())
				&& TextUtils.equals(userInfo.selfDescription == null ? "" : userInfo.selfDescription, selfDescriptionEdit.getText())
				) {
			canExit = true;
		} else {
			canExit = false;
		}
		if (canExit) {
			finish();
		} else {
			AlertDialog.createDialogWithButtons(getContext(), "", "发现有修改没有保存", "放弃", "保存")
					.show(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// which == 1 saves; any other value finishes without saving.
							if (which == 1) {
								// saveProfile may keep the activity open: with an empty nickname
								// it restores the old one and returns, and with changes it waits
								// for the request callback.
								saveProfile();
							} else {
								finish();
							}
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	public void pickAvatar() {
		AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "modify_head");
		// Square 512x512 circular crop with GIFs excluded; the background below uses 480x360 at
		// 4:3 and allows GIFs.
		ImageSelector.CropOption cropOption = ImageSelector.CropOption
				.create()
				.setCircleCrop(true)
				.setOutputWidth(512)
				.setOutputHeight(512)
				.setOutputAspectX(1)
				.setOutputAspectY(1)
				.setIncludeGif(false);
		PictureSelectActivity.start(getContext(), 1, cropOption, new PictureSelectActivity.OnSelectedCallback() {
			@Override
			public void onSelected(List<String> list) {
				// The picker is started with 1 and only the first returned path is used; an empty
				// or null list shows a toast.
				if (list != null && list.size() > 0) {
					String filePath = list.get(0);
					Logger.e(null, "filePath=" + filePath);

					// uploadType is set on the shared Uploader just before each upload, so the
					// avatar and background uploads are tagged differently.
					Uploader.getInstance().uploadType = "avatar";
                    Uploader.instance.upload(filePath, false, new UploadCallback() {
						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onSuccess(String filePath) {
							// The path passed to onSuccess, which shadows the local file path, is
							// the one sent in the modify request.
							uploadAvatar(filePath);
						}

						@Override
						public void onFailure(String filePath, String err) {
							AppUtils.showToast(err + ":" + filePath);
						}
					});
				} else {
					AppUtils.showToast("没有选择图片");
				}
			}
		});
	}

	public void uploadAvatar(String filePath) {
		new UserHeadModifyRequest(filePath).send(new AvatarEditCallback(this, filePath));
	}

	public void pickBackgroundImage() {
		AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "modify_head_bg");
		ImageSelector.CropOption cropOption = ImageSelector.CropOption
				.create()
				.setCircleCrop(false)
				.setOutputWidth(480)
				.setOutputHeight(360)
				.setOutputAspectX(4)
				.setOutputAspectY(3)
				.setIncludeGif(true);
		PictureSelectActivity.start(getContext(), 1, cropOption, new PictureSelectActivity.OnSelectedCallback() {
			@Override
			public void onSelected(List<String> list) {
				// Unlike the avatar picker, an empty selection here shows no toast.
				if (list != null && list.size() > 0) {
					String filePath = list.get(0);

					Logger.d((String) null, "filePath=" + filePath);

                    // Same shared-field pattern as the avatar upload, with this type string as it
                    // stands.
                    Uploader.getInstance().uploadType = "backgroungImage";
                    Uploader.instance.upload(filePath, false, new UploadCallback() {
						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onSuccess(String filePath) {
							uploadBackground(filePath);
						}

						@Override
						public void onFailure(String filePath, String err) {
							AppUtils.showToast(err + ":" + filePath);
						}
					});
				}
			}
		});
	}

	public void uploadBackground(String filePath) {
		new UserHeadBgModifyRequest(filePath).send(new BackgroundEditCallback(this, filePath));
	}

	public void saveProfile() {
		// The request starts with no profile fields; only changed fields are added to params
		// below.
		BaseRequest request = new UserInfoEditRequest();
		String nickName = nickNameEdit.getText().toString();
		// An empty nickname is refused: the field is reset to the stored name and no request is
		// made.
		if (TextUtils.isEmpty(nickName)) {
			AppUtils.showToast("昵称不能为空");
			nickNameEdit.setText(userInfo.nickName);
			return;
		}
		boolean needApi = false;
		// With stored nickname "A" and a null description, fields "B" and "" put only nickName and
		// send; unchanged fields finish with no network call.
		if (!TextUtils.equals(userInfo.nickName, nickName)) {
			needApi = true;
			request.params.put("nickName", nickName);
		}
		String selfDescription = selfDescriptionEdit.getText().toString();
		if (!TextUtils.equals(userInfo.selfDescription == null ? "" : userInfo.selfDescription, selfDescription)) {
			needApi = true;
			request.params.put("selfDescription", selfDescription);
		}
		if (needApi) {
			// The callback receives both field values, including any that did not change.
			request.send(new ProfileEditCallback(this, nickName, selfDescription));
		} else {
			finish();
		}
	}
}
