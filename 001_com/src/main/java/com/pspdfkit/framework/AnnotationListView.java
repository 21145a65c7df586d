/*
 * A tab view that lists a document's visible annotations of a chosen set of types, with a count
 * footer and an empty-state text. Setting the document, changing the listed types and reloading
 * all go through loadAnnotations. It queries the annotation provider, keeps visible annotations,
 * gathers them into one list on the main thread and builds a fresh adapter. A tap hands the
 * annotation to the listener, and a long press copies the item's title to the clipboard when the
 * document permits extraction.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.EnumSet;
import java.util.List;

/**
 * Shows a list of the {@link Annotation}s on all pages.
 */
@SuppressLint("ViewConstructor")
public final class AnnotationListView extends ThumbnailTab<Annotation> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /** The document we're listing. */
    @Nullable private PdfDocument document;

    /** The adapter for the list itself. */
    @Nullable private AnnotationListAdapter adapter;

    /** The listener to report interaction events with the view. */
    @NonNull private final OnItemSelectedListener<Annotation> listener;

    /** List of the annotations. */
    private ListView listView;

    /** Text showing the number of annotations. */
    private TextView footerText;

    /** Text shown when no annotations are available. */
    private TextView emptyText;

    /** The current theme. */
    @Nullable private Theme theme;

    /** The annotation types we're listing. */
    private EnumSet<AnnotationType> listedTypes = AnnotationTypes.editableTypes;

    /**
     * Constructor.
     *
     * @param context The {@link Context} to interact with.
     */
    public AnnotationListView(Context context, @NonNull OnItemSelectedListener<Annotation> listener) {
        super(context);

        this.listener = listener;

        // Inflated without attaching so the view can be added explicitly below, after its child
        // views are looked up.
        View view = LayoutInflater.from(context).inflate(R.layout.pspdf__outline_annotation_view, this, false);

        listView = (ListView)view.findViewById(R.id.pspdf__annotation_list_view);
        emptyText = (TextView)view.findViewById(R.id.pspdf__annotation_list_empty_text);

        addView(view);

        view = inflate(getContext(), R.layout.pspdf__outline_pager_list_footer, null);
        footerText = (TextView)view.findViewById(R.id.pspdf__pager_list_view_footer);
        // Stays hidden until setAdapter receives at least one annotation.
        footerText.setVisibility(View.INVISIBLE);
        ViewUtils.addFooterWithSpacer(listView, view);
    }

    /**
     * Sets the document we're listing the annotations from.
     *
     * @param document The document.
     */
    @Override
    public final void setDocument(@Nullable PdfDocument document) {
        // A null document is stored, but loadAnnotations then returns early, so the list keeps
        // whatever it showed before.
        this.document = document;
        loadAnnotations();
    }

    /**
     * Set the data of this view.
     */
    private void setAdapter(@NonNull List<Annotation> items) {
        // A new adapter is built on every load, and theme colors are copied into it only here. A
        // theme applied later takes effect on the next load.
        adapter = new AnnotationListAdapter(getContext(), items);
        if (theme != null) {
            adapter.defaultTextColor = theme.defaultTextColor;
            adapter.infoTextColor = ColorHelper.withWhiteOverlay(theme.defaultTextColor);
        }

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(adapter);

        // With 3 annotations the plural string for 3 fills the footer, the footer is shown and the
        // empty text hidden. With 0, the empty text is shown and the footer hidden.
        if (items.size() > 0) {
            Resources res = getContext().getResources();
            // The count is passed twice: first to choose the plural form, then as the format
            // argument.
            String pageStuff = res.getQuantityString(R.plurals.pspdf__annotations_number, items.size(), items.size());
            footerText.setText(pageStuff);
            emptyText.setVisibility(View.INVISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.INVISIBLE);
        }

        // The footer color is set only here, so it follows the theme stored at load time.
        if (theme != null) {
            footerText.setTextColor(theme.defaultTextColor);
        }
    }

    @Override
    public final String getTitle() {
        return ResourceStrings.getLocalizedString(getContext(), R.string.pspdf__annotations, null);
    }

    @Override
    public final void applyTheme(Theme theme) {
        // Stored for later setAdapter calls. Only the empty text is recolored immediately.
        this.theme = theme;

        emptyText.setTextColor(ColorHelper.withWhiteOverlay(theme.defaultTextColor));
    }

    public final void setListedAnnotationTypes(@NonNull EnumSet<AnnotationType> annotationTypes) {
        // The set is kept by reference, so later changes to it affect later loads.
        listedTypes = annotationTypes;
        loadAnnotations();
    }

    @Override
    public final void reload() {
        loadAnnotations();
    }

    @Override
    public final void onHide() {}

    @Override
    @IdRes
    public final int getTabButtonId() {
        return R.id.pspdf__outline_pager_button_annotation_list;
    }

    ////////////////////////////////////////////////////////////////////////////
    // region: AdapterView.OnItemClickListener
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps arriving before the first load has built an adapter are ignored.
        if (adapter == null) { return; }
        AnnotationListAdapter.AnnotationListItem item = adapter.getItemAt(position);
        // Positions that map to no item, or to an item without an annotation, do nothing.
        if (item == null || item.annotation == null) { return; }

        // The event bus is notified before analytics and before the listener gets the annotation.
        eventBus.notifyItemTapped();
        Analytics.getInstance().event("tap_annotation_in_outline_list").addAnnotationData(item.annotation).send();
        listener.onItemSelected(this, item.annotation);
    }

    ////////////////////////////////////////////////////////////////////////////
    // endregion
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // region: AdapterView.OnItemLongClickListener
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        if (adapter == null || document == null) { return false; }

        AnnotationListAdapter.AnnotationListItem item = adapter.getItemAt(position);

        // Copying needs the EXTRACT permission, so without it the gesture is not handled.
        if (item == null || item.annotation == null || !document.hasPermission(DocumentPermission.EXTRACT)) {
            // We can't extract text and thus we can't copy out the content to the clipboard.
            return false;
        }

        ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The item title serves as both the clip label and the copied text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(item.title, item.title));
        Toast.makeText(getContext(), R.string.pspdf__text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no regular click follows it.
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    // endregion
    ////////////////////////////////////////////////////////////////////////////

    private void loadAnnotations() {
        // Without a document nothing is queried and the current list stays unchanged.
        if (document == null) { return; }

        // toList emits a single list once the filtered stream completes. observeOn moves delivery
        // to the main thread because setAdapter changes views.
        document.getAnnotationProvider().getAnnotationsByType(listedTypes)
                .filter(new Predicate<Annotation>() {
                    @Override
                    public final boolean test(Annotation annotation) throws Exception {
                        return AnnotationHelper.isVisible(annotation);
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Annotation>>() {
                    @Override
                    public final void accept(List<Annotation> annotations) throws Exception {
                        // Each completed load replaces the adapter, footer and empty-state
                        // visibility as a whole.
                        setAdapter(annotations);
                    }
                });
    }
}
