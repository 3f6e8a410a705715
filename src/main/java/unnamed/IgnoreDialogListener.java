package unnamed;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    IgnoreDialogListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
    }
}
