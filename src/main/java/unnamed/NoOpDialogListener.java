package unnamed;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    NoOpDialogListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
    }
}
