package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of stored signatures: a tap picks a signature, a long press selects it for deletion
 * (while any is selected, taps change the selection).
 */
public final class SignatureListAdapter extends RecyclerView.Adapter<SignatureListAdapter.ViewHolder> {

    /** Hears picks and selection changes. */
    public interface ListAdapterListener {
        /** A stored signature was tapped. */
        void onSignatureSaved(@NonNull Signature signature);

        void onSignatureSelected();

        void onSignatureDeselected();
    }

    /**
     * When null, picks and selection changes are dropped.
     */
    @Nullable ListAdapterListener listener;
    @NonNull List<Signature> signatures = new ArrayList<>();
    @NonNull List<Signature> selectedSignatures = new ArrayList<>();

    public void setSignatures(@NonNull List<Signature> signatures) {
        // Copies the list, so removals here leave the caller's list alone. The selection drops
        // signatures no longer present, compared with equals.
        this.signatures = new ArrayList<>(signatures);
        selectedSignatures.retainAll(this.signatures);
        notifyDataSetChanged();
    }

    /** Removes the selected signatures from the list. */
    public void removeSelectedSignatures() {
        // Each removal shifts later items, so the position is looked up again for every signature
        // rather than taken in advance.
        for (Signature signature : selectedSignatures) {
            final int position = signatures.indexOf(signature);
            if (position >= 0) {
                signatures.remove(position);
                notifyItemRemoved(position);
            }
        }
        // The selection is emptied even if some signatures were not found.
        selectedSignatures.clear();
    }

    @Override
    public int getItemCount() {
        return signatures.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final SignatureThumbnailView view = new SignatureThumbnailView(parent.getContext());
        // Every row is a fixed 96dp high.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(parent.getContext(), 96)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Signature signature = signatures.get(position);
        holder.view.setSignature(signature);
        // Holders are reused, so the checked state is restored from the selection on every bind.
        holder.view.setChecked(selectedSignatures.contains(signature));
    }

    private void toggleSelection(@NonNull ViewHolder holder, @NonNull Signature signature) {
        // remove reports whether the signature was selected, which decides the direction of the
        // toggle.
        if (selectedSignatures.remove(signature)) {
            holder.view.setChecked(false);
            if (listener != null) {
                listener.onSignatureDeselected();
            }
        } else {
            selectedSignatures.add(signature);
            holder.view.setChecked(true);
            if (listener != null) {
                listener.onSignatureSelected();
            }
        }
    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @NonNull final SignatureThumbnailView view;

        ViewHolder(@NonNull SignatureThumbnailView view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // There is no position while a change is pending, and the tap is ignored then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Signature signature = signatures.get(position);
            // While anything is selected, taps change the selection instead of picking a
            // signature.
            if (!selectedSignatures.isEmpty()) {
                toggleSelection(this, signature);
            } else if (listener != null) {
                listener.onSignatureSaved(signature);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            // A long press always toggles, so with nothing selected it starts the selection.
            toggleSelection(this, signatures.get(position));
            return true;
        }
    }
}
