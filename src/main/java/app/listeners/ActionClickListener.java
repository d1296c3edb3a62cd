/*
 * Routes a view click to one of four actions chosen by an integer set at construction. Kind 0
 * dismisses an AlertDialog, 1 opens the URL from the vk_url string resource in a browser, 2 calls
 * u() on the target, and any other value runs the Action held by an ActionHolder. The target is
 * stored as Object and cast only inside onClick, so a target that does not match its kind throws
 * ClassCastException when clicked, not when built.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import actions.ActionHolder;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.MainActivity;

/**
 * Контейнер для обработки нескольких разных действий UI.
 * Функции: закрыть диалог, открыть страницу VK в браузере,
 * передать клик делегату текстового поля либо вызвать действие владельца.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; values above 2 and all negatives fall to the
     * ActionHolder branch.
     */
    public final int kind;
    //--------------------------------------------------------------------------------------------------
    public final Object target;
    //--------------------------------------------------------------------------------------------------
    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: { // Закрытие диалога
                AlertDialog dialog = (AlertDialog) this.target;
                dialog.dismiss();
                break;
            }
            case 1: { // Переход по ссылке
                // The target must be a MainActivity even though only Context methods are used on
                // it.
                Context context = (MainActivity) this.target;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(context.getString(R.string.vk_url)));
                // resolveActivity returns null when no installed app handles the VIEW intent;
                // checking first avoids ActivityNotFoundException from startActivity and shows the
                // error_browser toast instead.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.error_browser, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2: { // Передача клика делегату текстового поля
                com.google.android.material.textfield.o_2 endIconDelegate = (com.google.android.material.textfield.o_2) this.target;
                endIconDelegate.u();
                break;
            }
            default: {
                ActionHolder holder = (ActionHolder) this.target;
                holder.onAction.invoke();
                break;
            }
        }
    }
}
