/*
 * Builds the content view for a document sharing dialog: a document name field, a page selection
 * spinner with a page range field, an annotation handling spinner and a share button. The
 * constructor inflates the layout, reads colors from a themed context and wires listeners. Each
 * listener recomputes the share button's enabled state from the name check and from whether the
 * range entry holds parsed ranges. The range entry object is shared between the range text field,
 * which rewrites its ranges on every edit, and the pages spinner. Callers register a click
 * listener and read the user's choices through getSharingOptions when the button is pressed.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.datastructures.Range;
import com.pspdfkit.document.processor.ProcessorTask.DocumentProcessorAction;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.ui.dialog.DialogConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The custom view shown in the document sharing dialog.
 */
@SuppressLint("ViewConstructor")
public final class SharingDialogView extends FrameLayout
{
    /** Callback interface that can be registered to be notified when the user clicked the share button. */
    public interface OnShareButtonClickListener
    {
        /** Called whenever the share button has been pressed. */
        void onShareButtonClick(@NonNull SharingDialogView sharingDialogView);
    }

    /**
     * Supplies the current page, page count, title, initial name, button text and whether to
     * preselect all pages; it is only read inside the constructor.
     */
    @NonNull private final DialogConfiguration      options;
    /**
     * Caller-supplied annotation choices; when null or empty, getAnnotationSpinnerItems falls back
     * to three default items instead.
     */
    @Nullable private final List<AnnotationModeItem> annotationItems; // can be null
    /**
     * Zero-based index of the current page, shown one higher in the current page entry's label.
     */
    private final int        startPage;
    final int        pageCount;

    /**
     * The same attribute and fallback style both wrap the context and serve as defaults when
     * reading the dialog colors.
     */
    public static final int     defaultStyleAttr  = R.attr.pspdf__sharingDialogStyle;
    public static final int     defaultStyleRes   = R.style.pspdf__SharingDialog;
    public static final int[]   styleableAttrs    = R.styleable.pspdf__SharingDialog;

    @NonNull EditText                       documentNameInput;
    @NonNull private Spinner                     annotationSpinner;
    @NonNull private Spinner                     pagesSpinner;
    @NonNull private ArrayAdapter<PageRangeOption>              pagesAdapter;
    /**
     * The spinner entry of type pageRange; the range field's watcher replaces its ranges, and
     * together with the name check they decide whether sharing is allowed.
     */
    @NonNull PageRangeOption allPagesOption;
    @NonNull EditText                       pageRangeInput;
    /**
     * Assigned near the end of the constructor; the watchers and spinner listener use it, so no
     * callback may fire before that assignment.
     */
    @NonNull TextView                    positiveButton;
    @NonNull private View                        rootView;
    @NonNull ArrayAdapter<AnnotationModeItem>   annotationAdapter;
    @Nullable OnShareButtonClickListener listener;

    /**
     * Tint for valid input fields and for the enabled share button.
     */
    @ColorInt
    int accentColor;
    /**
     * Tint for a text field whose content fails validation.
     */
    @ColorInt
    int errorColor;

    /** Represents the different options for the page selection spinner. */
    static final class PageSelectionType
    {
        /**
         * Int constants used in place of an enum; the values are compared against
         * PageRangeOption.type.
         */
        public static final int currentPage = 1;
        public static final int pageRange = 2;
        public static final int allPages = 3;

        private static final int[] typeValues = new int[] {currentPage, pageRange, allPages};

        /** Returns the array of possible values. Equivalent to Java enum values() method. */
        @NonNull
        public static int[] values()
        {
            // Cloned so callers cannot alter the shared array.
            return typeValues.clone();
        }
    }

    /**
     * One pages spinner entry; it is an inner class so toString can use the view's context for the
     * label the ArrayAdapter displays.
     */
    final class PageRangeOption
    {
        final int type;
        final int pageCount;
        final int pageIndex;
        List<Range> ranges;

        PageRangeOption(int type, int pageIndex, int pageCount, @Nullable Range initialRange)
        {
            this.type = type;
            this.pageCount = pageCount;
            this.pageIndex = pageIndex;
            // Starts with exactly one range, so hasRanges is true until the range watcher replaces
            // the list.
            ranges = new ArrayList<>();
            ranges.add(initialRange);
        }


        /**
         * False only when the list is empty, which here can only come from the range watcher
         * storing an empty parse result.
         */
        public final boolean hasRanges()
        {
            return !ranges.isEmpty();
        }

        @NonNull
        @Override
        public String toString()
        {
            final Context context = getContext();
            // The current page entry shows pageIndex + 1, so index 4 reads as page 5; the
            // all-pages entry shows the localized page count.
            switch (type) {
                case PageSelectionType.currentPage:
                    return ResourceStrings.getString(context, R.string.pspdf__current_page, null, (pageIndex + 1));
                case PageSelectionType.pageRange:
                    return ResourceStrings.getString(context, R.string.pspdf__page_range, null);
                case PageSelectionType.allPages:
                    return getPageCountText(context, pageCount);
            }
            // Reached only for a type outside the three PageSelectionType constants.
            return super.toString();
        }
    }

    /** Represents the different options for the annotation spinner. */
    public static final class AnnotationModeItem
    {
        /**
         * Handed to the caller through getSharingOptions when this item is selected.
         */
        @NonNull final DocumentProcessorAction processingMode;
        @StringRes final int titleRes;
        /**
         * A value of zero or less counts as no description and hides the description text for the
         * whole spinner.
         */
        @StringRes final int descriptionRes;
        /**
         * Set by getAnnotationSpinnerItems so toString can resolve titleRes; until then the label
         * is empty.
         */
        @Nullable
        Context context;

        public AnnotationModeItem(@NonNull DocumentProcessorAction mode, @StringRes int title, @StringRes int description)
        {
            this.processingMode = mode;
            this.titleRes = title;
            this.descriptionRes = description;
        }

        @NonNull
        @Override
        public String toString()
        {
            if (context != null) {
                return ResourceStrings.getString(context, titleRes, null);
            }
            return "";
        }
    }

    public SharingDialogView(@NonNull Context context, @NonNull DialogConfiguration dialogConfiguration)
    {
        this(context, dialogConfiguration, null);
    }

    /**
     * Non-empty additional items replace the default annotation choices rather than being added to
     * them.
     */
    public SharingDialogView(@NonNull Context context, @NonNull DialogConfiguration dialogConfiguration,
                      @Nullable List<AnnotationModeItem> additionalSpinnerItems)
    {
        // Wraps the context in the style resolved from defaultStyleAttr, with defaultStyleRes as
        // fallback, so every later getContext() call yields this themed context for inflation and
        // colors.
        super(new ContextThemeWrapper(context, ThemeHelper.getAttrStyleResource(context, defaultStyleAttr, defaultStyleRes)));

        options = dialogConfiguration;
        startPage = options.getCurrentPage();
        pageCount = options.getDocumentPages();
        annotationItems = additionalSpinnerItems;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout becomes this FrameLayout's child, and all later view
        // lookups go through rootView.
        rootView = inflater.inflate(R.layout.pspdf__share_dialog, this, true);
        final ModalDialogStyle dialogStyle = new ModalDialogStyle(getContext());

        // Read the background and error colors from the theme.
        int backgroundColor;
        int errorColor;
        {
            // The background falls back to the theme helper's color and the error color to the
            // library's error color resource.
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(null, styleableAttrs, defaultStyleAttr, defaultStyleRes);
            backgroundColor = a.getColor(R.styleable.pspdf__SharingDialog_pspdf__backgroundColor, ThemeHelper.getFallbackColor(getContext()));
            errorColor = a.getColor(R.styleable.pspdf__SharingDialog_pspdf__errorColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_error));
            // Recycled right after reading, since TypedArray instances must be returned once used.
            a.recycle();
        }
        this.errorColor = errorColor;
        accentColor = ThemeHelper.getAttrColorOrDefault(getContext(), R.attr.colorAccent, R.color.pspdf__color_dark);

        // Create the menu header view.
        final ActionMenuHeaderView header = new ActionMenuHeaderView(getContext(), dialogStyle);
        header.setTitle(options.getDialogTitle());
        final ViewGroup rootLayout = (ViewGroup) rootView.findViewById(R.id.pspdf__dialog_root);
        // Index 0 puts the header above the inflated content.
        rootLayout.addView(header, 0);
        // Round the background.
        ModalDialogStyle.applyRoundedBackground(rootView, header, backgroundColor, dialogStyle.getCornerRadius(), false);

        documentNameInput = (EditText) rootView.findViewById(R.id.pspdf__share_dialog_document_name);
        // The text is set before the watcher is attached, so setting it triggers no validation and
        // no access to the still unassigned positiveButton.
        documentNameInput.setText(options.getInitialDocumentName());
        ViewUtils.tintEditText(documentNameInput, accentColor);
        documentNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The button is enabled when the name is valid and, if the range entry is
                // selected, its ranges are non-empty; a valid name with the range entry selected
                // and an empty parse result leaves it disabled.
                ViewUtils.tintEditText(documentNameInput, isDocumentNameValid() ? accentColor : SharingDialogView.this.errorColor);
                // Update the positive button state (can be disabled if name is not valid or page range is not configured).
                positiveButton.setEnabled((!isPageRangeSelected() || allPagesOption.hasRanges()) && isDocumentNameValid());
            }
        });
        documentNameInput.clearFocus();

        pagesSpinner = (Spinner) rootView.findViewById(R.id.pspdf__share_dialog_pages_spinner);
        // Starts with the same full-document range as the all-pages entry, matching the
        // 1-pageCount text placed in the field below.
        allPagesOption = new PageRangeOption(PageSelectionType.pageRange, 0, pageCount, new Range(0, pageCount));
        final PageRangeOption allPageOption = new PageRangeOption(PageSelectionType.allPages, startPage, pageCount,
                                                                  new Range(0, pageCount));
        // Adapter order is current page, page range, all pages; the spinner starts at position 0,
        // so the current page entry is chosen unless the configuration asks for all pages.
        pagesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                                          new PageRangeOption[] {
                                                  new PageRangeOption(PageSelectionType.currentPage, startPage, pageCount,
                                                                      new Range(startPage, 1)), allPagesOption, allPageOption });
        pagesSpinner.setAdapter(pagesAdapter);
        pageRangeInput = (EditText) rootView.findViewById(R.id.pspdf__share_dialog_pages_range);
        ViewUtils.tintEditText(pageRangeInput, accentColor);
        // One-based full range, e.g. 1-12 for a 12-page document; set before the watcher is added,
        // so the constructor's initial range stays in place.
        pageRangeInput.setText(String.format(Locale.getDefault(), "%d-%d", 1, pageCount));
        pageRangeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each edit reparses the whole text against pageCount and replaces the entry's
                // list; an empty result makes hasRanges false, tints the field with errorColor and
                // disables sharing while this entry is selected.
                allPagesOption.ranges = SharingOptions.parsePageRanges(s.toString(), pageCount);
                ViewUtils.tintEditText(pageRangeInput, allPagesOption.hasRanges() ? accentColor : SharingDialogView.this.errorColor);
                // Update the positive button state (can be disabled if name is not valid or page range is not configured).
                positiveButton.setEnabled((!isPageRangeSelected() || allPagesOption.hasRanges()) && isDocumentNameValid());
            }
        });

        if (options.isInitialPagesSpinnerAllPages()) {
            // getPosition falls back to object equality, so it finds this exact instance at
            // position 2.
            pagesSpinner.setSelection(pagesAdapter.getPosition(allPageOption));
        }
        // Set after the initial selection; switching away from the range entry lifts the range
        // requirement, so the button is re-evaluated here too.
        pagesSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Update the positive button state (can be disabled if name is not valid or page range is not configured).
                positiveButton.setEnabled((!isPageRangeSelected() || allPagesOption.hasRanges()) && isDocumentNameValid());
                if (isPageRangeSelected()) {
                    // Allow the user to enter a page range.
                    pageRangeInput.setVisibility(VISIBLE);
                    pageRangeInput.setEnabled(true);
                    pageRangeInput.animate().alpha(1);
                } else {
                    // Disable page range input.
                    pageRangeInput.setEnabled(false);
                    // Only disabled and faded to alpha 0; its visibility is left as it is.
                    pageRangeInput.animate().alpha(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        setupAnnotationSpinner();

        positiveButton = (TextView) rootView.findViewById(R.id.pspdf__positive_button);
        positiveButton.setText(options.getPositiveButtonText());
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (listener != null) {
                    // Passes this view so the receiver can call getSharingOptions.
                    listener.onShareButtonClick(SharingDialogView.this);
                }
            }
        });
        // The button's current text color becomes the color for every state other than enabled.
        setButtonColors(positiveButton, accentColor);
    }

    /** Uses the given color for the enabled state and keeps the button's current default color for all other states. */
    private static void setButtonColors(@NonNull TextView button, @ColorInt int enabledColor)
    {
        // A ColorStateList uses the first matching state, so enabled buttons take enabledColor and
        // all other states fall through to the empty state set, which keeps the button's earlier
        // default color; without text colors both states use enabledColor.
        int defaultColor = enabledColor;
        if (button.getTextColors() != null) {
            defaultColor = button.getTextColors().getColorForState(EMPTY_STATE_SET, enabledColor);
        }
        button.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_enabled}, EMPTY_STATE_SET},
                                               new int[] {enabledColor, defaultColor}));
    }

    /** Styles the passed dialog as a sharing dialog. */
    public static void styleDialog(@NonNull AlertDialog dialog)
    {
        ViewUtils.styleAlertDialog(dialog);
    }

    private void setupAnnotationSpinner()
    {
        annotationSpinner = (Spinner) rootView.findViewById(R.id.pspdf__share_dialog_annotations_spinner);
        annotationAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, getAnnotationSpinnerItems());
        annotationSpinner.setAdapter(annotationAdapter);

        final TextView descriptionText = (TextView) rootView.findViewById(R.id.pspdf__share_dialog_annotations_description);
        // The description line is shown only if every item has a positive description resource;
        // one missing description hides it for all items.
        boolean showDescription = true;

        // Check if all annotation items provide a description.
        for (int i = 0; i < annotationAdapter.getCount(); i++) {
            if (annotationAdapter.getItem(i).descriptionRes <= 0) {
                showDescription = false;
                break;
            }
        }

        if (showDescription) {
            annotationSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Ignores a position past the adapter's end.
                    if (position >= annotationAdapter.getCount()) {
                        return;
                    }
                    // Only updates the text when the item has a description; otherwise the
                    // previous description stays.
                    if (annotationAdapter.getItem(position).descriptionRes > 0) {
                        descriptionText.setText(ResourceStrings.getString(getContext(),
                                                                  annotationAdapter.getItem(position).descriptionRes, descriptionText));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        } else {
            descriptionText.setVisibility(GONE);
        }
    }

    @NonNull
    private List<AnnotationModeItem> getAnnotationSpinnerItems()
    {
        // Builds a new list on each call; caller items are added in order without modifying the
        // caller's list, though each item's context field is set.
        List<AnnotationModeItem> items = new ArrayList<>();

        // Check whether the user passed item is usable.
        if (annotationItems == null || annotationItems.isEmpty()) {
            // Use default options if invalid input was found.
            items.add(new AnnotationModeItem(DocumentProcessorAction.KEEP, R.string.pspdf__annotation_editing_embed,
                                             R.string.pspdf__annotation_editing_embed_description));
            items.add(new AnnotationModeItem(DocumentProcessorAction.FLATTEN, R.string.pspdf__annotation_editing_flatten,
                                             R.string.pspdf__annotation_editing_flatten_description));
            items.add(new AnnotationModeItem(DocumentProcessorAction.DELETE, R.string.pspdf__annotation_editing_ignore,
                                             R.string.pspdf__annotation_editing_ignore_description));
        } else {
            for (AnnotationModeItem item : annotationItems) {
                items.add(item);
            }
        }

        // Each item, caller-supplied or default, gets this view's themed context so its toString
        // label resolves.
        for (AnnotationModeItem item : items) {
            item.context = getContext();
        }

        return items;
    }

    /** Checks if the name entered by the user is valid and therefore allowed to be used as a document name. */
    final boolean isDocumentNameValid()
    {
        // Valid only when the text is non-empty and equal to its own StringNormalizer.normalize
        // result, so a name that normalization would change counts as invalid.
        final boolean notEmpty = !TextUtils.isEmpty(documentNameInput.getText());
        final String nameString = notEmpty ? documentNameInput.getText().toString() : "";
        final boolean normalized = notEmpty && !TextUtils.isEmpty(nameString)
                && StringNormalizer.normalize(nameString).equals(nameString);
        return notEmpty && normalized;
    }

    public final void setOnButtonClickListener(@Nullable OnShareButtonClickListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    public final SharingOptions getSharingOptions()
    {
        // Reads the current selection of both spinners; for the range entry the ranges are the
        // latest parse of the range field.
        return new SharingOptions(getAnnotationProcessingMode(),
                                  pagesAdapter.getItem(pagesSpinner.getSelectedItemPosition()).ranges,
                                  documentNameInput.getText().toString());
    }

    @NonNull
    private DocumentProcessorAction getAnnotationProcessingMode()
    {
        return annotationAdapter.getItem(annotationSpinner.getSelectedItemPosition()).processingMode;
    }

    final boolean isPageRangeSelected()
    {
        // The share button logic and the range field's visibility both depend on this check.
        return pagesAdapter.getItem(pagesSpinner.getSelectedItemPosition()).type == PageSelectionType.pageRange;
    }

    @NonNull
    @VisibleForTesting
    public static String getPageCountText(@NonNull Context context, @IntRange(from = 0) int pageCount)
    {
        // Produces the all-pages label as the localized word followed by the page count in
        // parentheses, with the plural form chosen by pageCount, so 1 and 12 can pick different
        // quantity strings.
        return String.format("%s (%s)", ResourceStrings.getString(context, R.string.pspdf__all, null),
                             Analytics.getLocalizationProvider().getLocalizedQuantityString(context, R.plurals.pspdf__pages_number,
                                                                      ResourceStrings.getLocale(context),
                                                                      null, pageCount, pageCount));
    }

}
