/*
 * Base class for the app's screens that registers each instance with ActivityStack on create and
 * drops it on destroy, sets the status bar to the tab bar colour, and offers one reusable loading
 * dialog. Its send helpers wrap MimcManager.sendMessage with a fixed type code per kind (103 chat,
 * 109 interact, 101 ping) and return "0" without sending when MimcManager has no user. Subclasses
 * must supply initData and initView.
 */
package com.jaldano.adulttoy.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.util.StatusBarUtil;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;

/*
 * 此类是所有Activity的父类
 * <p>
 * 1.实现统一修改状态栏颜色
 * <p>
 * 2.activity 创建和销毁时，调用 ActivityStack对Activity进行统一管理
 * <p>
 * 3.showLoadingDialog和dismissLoadingDialog 可以实现统一处理 loading 对话框
 */
public abstract class BaseActivity extends AppCompatActivity
{
    //加载中对话框
    private BaseNiceDialog loadingDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the whole onCreate chain, including a subclass's setContentView,
        // so the colour is applied to the finished window.
        this.applyStatusBarColor();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    public void applyStatusBarColor()
    {
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.tabBarColor));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removal calls finish again on the activity being destroyed before dropping it from the
        // list.
        ActivityStack.removeActivity(this);
    }

    public void showLoadingDialog()
    {
        // The dialog is built once and reused, so later calls only show it again. Because it
        // cannot be cancelled by touching outside, dismissLoadingDialog must be called to close
        // it.
        if (this.loadingDialog == null)
        {
            this.loadingDialog = NiceDialog.newInstance()
                    .setLayoutId(R.layout.dialog_loading_layout)
                    .setTheme(R.style.loading_dialog)
                    .setOutCancel(false)
                    .setWidth(100)
                    .setHeight(100)
                    .setDimAmount(0f);
        }

        this.loadingDialog.show(this.getSupportFragmentManager());
    }

    public void dismissLoadingDialog()
    {
        // Calling this before showLoadingDialog does nothing, since the dialog is only built on
        // first show.
        if (this.loadingDialog != null)
        {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Returns "0" without sending whenever MimcManager has no client; text is encoded with the
     * platform default charset.
     */
    public String sendChatMessage(final String toAccount, final String text, final String msgId)
    {
        final MimcManager instance = MimcManager.getInstance();
        if (instance.getUser() != null)
        {
            return instance.sendMessage(toAccount, text.getBytes(), "103", msgId);
        }
        return "0";
    }

    public String sendInteractMessage(final String toAccount, final String command)
    {
        final MimcManager instance = MimcManager.getInstance();
        if (instance.getUser() != null)
        {
            // Interact commands always use the fixed message id "0123456789-0" rather than a
            // caller-supplied one.
            return instance.sendMessage(toAccount, command.getBytes(), "109", "0123456789-0");
        }
        return "0";
    }

    public String sendPing(final String toAccount)
    {
        final MimcManager instance = MimcManager.getInstance();
        if (instance.getUser() != null)
        {
            return instance.sendMessage(toAccount, "PING".getBytes(), "101", "PING_12345");
        }
        return "0";
    }

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Binds a yes/no prompt: cancel only closes the dialog, while sure finishes the activity in
     * the activity field, which must be set before the dialog is shown.
     */
    static class FinishConfirmListener extends ViewConvertListener
    {
        BaseActivity activity;

        @Override
        protected void convertView(final ViewHolder viewHolder, final BaseNiceDialog baseNiceDialog) {
            viewHolder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    baseNiceDialog.dismiss();
                }
            });
            viewHolder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    FinishConfirmListener.this.activity.finish();
                    baseNiceDialog.dismiss();
                }
            });
        }
    }
}
