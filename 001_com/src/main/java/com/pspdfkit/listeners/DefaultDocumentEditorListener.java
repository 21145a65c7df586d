package com.pspdfkit.listeners;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.document.DocumentDescriptor;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AlertDialogHelper;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.ReplaceConfirmationDialogs;
import com.pspdfkit.framework.ReplaceConfirmationNegativeListener;
import com.pspdfkit.framework.ReplaceConfirmationPositiveListener;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.SingleResultObserver;
import com.pspdfkit.framework.StringNormalizer;
import com.pspdfkit.ui.DocumentSaver;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * This is the default document editor listener.
 *
 * <p>It defines standard behavior for Document Editor.
 *
 * <p>This listener will by default do the following actions:
 * <ul>
 * <li><tt>onDone</tt>: display save menu for document editor result
 * <li><tt>onExportPages</tt>: open document file chooser which will export pages to the selected location
 * <li><tt>onFileChooserResult</tt>: on new source <tt>selectedDestinationUri</tt> write temporary processed
 * document file to <tt>selectedDestinationUri</tt>
 * </ul>
 *
 * <p>This listener provide functionalities to customize these logic strategies. You can set your custom
 * handle strategy for <tt>onDone</tt>, <tt>onExportPages</tt> and <tt>onFileChooserResult</tt>. To create
 * custom handlers for these actions, use method <tt>setOnDoneHandler</tt>, <tt>setOnExportHandler</tt>
 * and <tt>setOnFileChooserResultHandler</tt> respectively.
 *
 * <p>In order to be able to choose the destination file for the saved document, this class uses an activity
 * result handler. In order to capture the result, you need to override <tt>onActivityResult</tt> method
 * inside your <tt>Activity</tt>, passing all parameters to <tt>onFileChooserResult</tt> method of
 * this <tt>PdfDocumentEditorListener</tt> implementation.
 */
public class DefaultDocumentEditorListener implements PdfDocumentEditorListener
{
    /**
     * TAG for logging.
     */
    private static final String LOG_TAG = "PSPDFKit.DefaultDocumentEditorListener";

    /**
     * Path of the temporary file holding the processed document until a destination has been chosen.
     */
    @Nullable
    private String temporaryProcessedFilePath = null;

    /**
     * Never null. The constructor installs the defaults, and the setters take only non-null
     * values.
     */
    @NonNull
    private OnDoneHandler onDoneHandler;

    @NonNull
    private OnExportHandler onExportHandler;

    @NonNull
    private OnFileChooserResultHandler onFileChooserResultHandler;

    /**
     * Creates new {@link DefaultDocumentEditorListener} with standard strategies.
     */
    public DefaultDocumentEditorListener()
    {
        onDoneHandler = getDefaultOnDoneHandler();
        onExportHandler = getDefaultOnExportHandler();
        onFileChooserResultHandler = getDefaultOnFileChooserResultHandler();
    }

    /**
     * Gets current onDone handler.
     */
    @NonNull
    public OnDoneHandler getOnDoneHandler()
    {
        return onDoneHandler;
    }

    /**
     * Set onDone handler which will be executed when user is done with document editing.
     *
     * @param onDoneHandler Handler to set.
     * @return This instance of {@link DefaultDocumentEditorListener}.
     */
    @NonNull
    public DefaultDocumentEditorListener setOnDoneHandler(@NonNull OnDoneHandler onDoneHandler)
    {
        this.onDoneHandler = onDoneHandler;
        return this;
    }

    /**
     * Gets current onExport handler.
     */
    @NonNull
    public OnExportHandler getOnExportHandler()
    {
        return onExportHandler;
    }

    /**
     * Set onExport handler which will be executed when pages are exported.
     *
     * @param onExportHandler Handler to set.
     * @return This instance of {@link DefaultDocumentEditorListener}.
     */
    @NonNull
    public DefaultDocumentEditorListener setOnExportHandler(@NonNull OnExportHandler onExportHandler)
    {
        this.onExportHandler = onExportHandler;
        return this;
    }

    /**
     * Gets current onFileChooserResult handler.
     */
    @NonNull
    public OnFileChooserResultHandler getOnFileChooserResultHandler()
    {
        return onFileChooserResultHandler;
    }

    /**
     * Set onFileChooserResult handler which will be executed when user has been choosen file to save
     * edited document in.
     *
     * @param onFileChooserResultHandler Handler to set.
     * @return This instance of {@link DefaultDocumentEditorListener}.
     */
    @NonNull
    public DefaultDocumentEditorListener setOnFileChooserResultHandler(@NonNull OnFileChooserResultHandler onFileChooserResultHandler)
    {
        this.onFileChooserResultHandler = onFileChooserResultHandler;
        return this;
    }

    //--------------------------------------------------------------------------------------------//
    //region PdfDocumentEditorListener implementation

    @Override
    public void onDone(@NonNull Context context, @NonNull DocumentSaver documentSaver, @NonNull View doneView,
                       boolean showSaveMenu, @NonNull PdfDocumentEditorListenerCallback callback)
    {
        onDoneHandler.onDone(context, documentSaver, doneView, showSaveMenu, callback);
    }

    @Override
    public void onExportPages(@NonNull Context context, @NonNull DocumentSaver documentSaver, @NonNull HashSet<Integer> selectedPages,
                              @NonNull PdfDocumentEditorListenerCallback callback)
    {
        onExportHandler.onExportPages(context, documentSaver, selectedPages, callback);
    }

    /**
     * Activities must forward their onActivityResult data here. Otherwise a chosen destination is
     * never written.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onFileChooserResult(@NonNull Context context, @NonNull Uri resultUri,
                                    int resultCode, @NonNull PdfDocumentEditorListenerCallback callback)
    {
        onFileChooserResultHandler.onFileChooserResult(context, resultUri, resultCode, callback);
    }

    //endregion
    //--------------------------------------------------------------------------------------------//

    //--------------------------------------------------------------------------------------------//
    //region Default handlers

    private OnDoneHandler getDefaultOnDoneHandler()
    {
        return new OnDoneHandler()
        {
            @Override
            public void onDone(@NonNull Context context, @NonNull DocumentSaver documentSaver, @NonNull View doneView,
                               boolean showSaveMenu, @NonNull PdfDocumentEditorListenerCallback callback)
            {
                // On KitKat and above we can show a save menu which lets the user either save the
                // document in place or save it as a copy. Otherwise the document is saved in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && showSaveMenu) {
                    showSavePopupMenu(context, documentSaver, doneView, callback);
                }
                else {
                    // Documents without a source Uri can't be saved in place.
                    if (documentSaver.getDocument().getDocumentSource().getUri() != null) {
                        saveDocumentInPlace(context, documentSaver, callback);
                    }
                }
            }
        };
    }

    private OnExportHandler getDefaultOnExportHandler()
    {
        return new OnExportHandler()
        {
            @Override
            public void onExportPages(@NonNull Context context, @NonNull DocumentSaver documentSaver,
                                      @NonNull HashSet<Integer> selectedPages, @NonNull PdfDocumentEditorListenerCallback callback)
            {
                // The export callback is not passed on. Completion is reported later, from
                // onFileChooserResult.
                saveDocumentToDestination(context, documentSaver, selectedPages);
            }
        };
    }

    private OnFileChooserResultHandler getDefaultOnFileChooserResultHandler()
    {
        return new OnFileChooserResultHandler()
        {
            @Override
            public void onFileChooserResult(@NonNull final Context context, @NonNull final Uri selectedDestinationUri,
                                            final int requestCode, @NonNull final PdfDocumentEditorListenerCallback callback)
            {
                // First validate chosen Uri.
                isSelectedDestinationUriValid(context, selectedDestinationUri, new UriValidationCallback()
                {
                    @Override
                    public void onUriValidated(boolean isValid)
                    {
                        // We should have valid source and valid destination. If not write error to
                        // log and abort callback (saving fails).
                        if (temporaryProcessedFilePath == null) {
                            Logger.warn(LOG_TAG, "Temporary processed file path doesn't exist!");
                            return;
                        }

                        // Uri is not valid, abort callback (saving fails).
                        if (!isValid) {
                            return;
                        }

                        // Source and destination are valid, start to export file.
                        // Request code 999 is used when exporting pages.
                        final AlertDialogHelper progressDialog = new AlertDialogHelper();
                        // 999 is the code openFileChooser is given for page export. Any other code
                        // shows the saving message.
                        progressDialog.showProgressDialog(context,
                                (requestCode == 999) ?
                                        PspdfkitResourceIds.StringResources.pspdf__exporting : PspdfkitResourceIds.StringResources.pspdf__saving);

                        moveCachedDocumentToDestination(context, temporaryProcessedFilePath, selectedDestinationUri)
                                .subscribeOn(Analytics.getSchedulerProvider().getScheduler(5))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action()
                                {
                                    @Override
                                    public void run() throws Exception
                                    {
                                        progressDialog.dismissDialog();
                                        callback.onFileWriteComplete(selectedDestinationUri);
                                    }
                                }, new Consumer<Throwable>()
                                {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception
                                    {
                                        // On failure the progress dialog is swapped for an error
                                        // message, and the callback is never invoked.
                                        progressDialog.showMessageDialog(context, PspdfkitResourceIds.StringResources.pspdf__document_could_not_be_saved);
                                    }
                                });
                    }
                });
            }
        };
    }

    //endregion
    //--------------------------------------------------------------------------------------------//

    /**
     * This method is called to validate {@link Uri} URI of destination where the new file will
     * be exported. Output file could be replaced (overwritten). We will check if there are is
     * a file at that destination Uri path and if there is a file, a replace confirmation dialog
     * will be shown, asking user to confirm replace or not.
     *
     * @param context Context from which this method is called.
     * @param uri Selected destination Uri where we need to copy final document file version.
     * @param callback Callback which will be executed after concrete destination Uri is validated.
     */
    protected void isSelectedDestinationUriValid(@NonNull Context context, @NonNull Uri uri,
                                                 @NonNull final UriValidationCallback callback)
    {
        // Convert uri to DocumentFile and check if there is an existing file at that location. We need
        // to handle only real files and not directories or other types.
        DocumentFile file = DocumentFile.fromSingleUri(context, uri);
        // Uris that DocumentFile cannot see as a file are treated as plain paths, and the file is
        // created if it is missing. If it can be neither found nor created, the Uri is accepted.
        if (!file.isFile()) {
            final File fileFromUri = new File(uri.getPath());
            try {
                if (fileFromUri.exists() || fileFromUri.createNewFile()) {
                    file = DocumentFile.fromFile(fileFromUri);
                }
                else {
                    // Not a file, consider it valid.
                    callback.onUriValidated(true);
                    return;
                }
            }
            catch (IOException e) {
                // Not a file, consider it valid.
                callback.onUriValidated(true);
                return;
            }
        }

        // If there is a file at that destination, check if it is writable and if it is with content.
        if (file.isFile() && file.canWrite()) {
            // Only non-empty, writable files ask for confirmation. Empty or read-only targets pass
            // straight through.
            if (file.length() > 0) {

                // There is a file at that Uri path, with some content and is writeable, ask user
                // should we replace that file or not.
                String fileName = file.getName();

                ReplaceConfirmationDialogs.ReplaceConfirmationCallback confirmationCallback = new ReplaceConfirmationDialogs.ReplaceConfirmationCallback()
                {
                    @Override
                    public void onReplaceConfirmed()
                    {
                        callback.onUriValidated(true);
                    }

                    @Override
                    public void onReplaceCancelled()
                    {
                        callback.onUriValidated(false);
                    }
                };

                String replaceTextMessage = ResourceStrings.getFormattedLocalizedString(context, PspdfkitResourceIds.StringResources.pspdf__replace_file_message, null, fileName);
                new AlertDialog.Builder(context)
                        .setMessage(replaceTextMessage)
                        .setNegativeButton(android.R.string.cancel, new ReplaceConfirmationNegativeListener(confirmationCallback))
                        .setPositiveButton(PspdfkitResourceIds.StringResources.pspdf__replace, new ReplaceConfirmationPositiveListener(confirmationCallback))
                        .setCancelable(true).show();
                // The callback fires later from the dialog buttons. Returning here stops it from
                // also being called with true below.
                return;
            }
        }

        // No file. Valid.
        callback.onUriValidated(true);
    }

    /**
     * This method displays a popup menu with a list of save options available in the document editor.
     *
     * @param context Activity from where this method is called.
     * @param documentSaver Document saver which hold data for saving.
     * @param doneView Done view needed for PopupMenu creating.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void showSavePopupMenu(@NonNull final Context context, @NonNull final DocumentSaver documentSaver,
                                     @NonNull View doneView, @NonNull final PdfDocumentEditorListenerCallback callback)
    {
        PopupMenu popup = new PopupMenu(doneView.getContext(), doneView);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getItemId() == PspdfkitResourceIds.IdResources.pspdf__menu_document_editor_save) {
                    saveDocumentInPlace(context, documentSaver, callback);
                }
                else if (item.getItemId() == PspdfkitResourceIds.IdResources.pspdf__menu_document_editor_save_as) {
                    saveDocumentToDestination(context, documentSaver, null);
                }

                // Returning false leaves the click unconsumed, so other handlers may still see it.
                return false;
            }
        });

        popup.inflate(PspdfkitResourceIds.MenuResources.pspdf__menu_document_editor_save);

        // Saving in place is only offered for documents with a single provider.
        if (!documentSaver.getDocument().isSingleProviderDocument()) {
            popup.getMenu().removeItem(PspdfkitResourceIds.IdResources.pspdf__menu_document_editor_save);
        }

        popup.show();
    }

    /**
     * This method opens a file chooser to allow the user to choose a destination Uri for the document exported.
     *
     * @param context Activity where this method is called from.
     * @param requestCode Request code to determine the operation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void openFileChooser(@NonNull Context context, int requestCode)
    {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException. The
        // result comes back through that activity's onActivityResult.
        AppCompatActivity activity = (AppCompatActivity) context;
        Intent getContentIntent;

        getContentIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("application/pdf");
        activity.startActivityForResult(getContentIntent, requestCode);
    }

    /**
     * This method saves a document to a destination uri by using DocumentProvider.
     * Calling this method will open a file chooser to allow the user to choose a
     * destination Uri for the document.
     */
    @MainThread
    protected void saveDocumentToDestination(@NonNull final Context context, @NonNull final DocumentSaver documentSaver,
                                             @Nullable HashSet<Integer> selectedPages)
    {
        final AlertDialogHelper progressDialog = new AlertDialogHelper();
        // A null page set means save a full copy, and a non-null one means export those pages. The
        // same flag picks both the dialog text and the request code.
        final boolean exportMode = selectedPages != null;
        progressDialog.showProgressDialog(context, exportMode ? PspdfkitResourceIds.StringResources.pspdf__exporting : PspdfkitResourceIds.StringResources.pspdf__saving);

        saveDocumentToTemporaryFile(context, documentSaver, selectedPages)
                .subscribeOn(documentSaver.getDocument().getInternalDocument().getScheduler(3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>()
                {
                    @Override
                    public void accept(String cachedDocumentPath) throws Exception
                    {
                        // Remember the temporary file, so it can be written once the user has
                        // selected the destination.
                        temporaryProcessedFilePath = cachedDocumentPath;

                        progressDialog.dismissDialog();
                        // Request code 999 exports pages, 998 saves a copy.
                        openFileChooser(context, exportMode ? 999 : 998);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        progressDialog.showMessageDialog(context, PspdfkitResourceIds.StringResources.pspdf__document_could_not_be_saved);
                    }
                });
    }

    /**
     * This method saves the edited document in place, that is by overwriting the current
     * file the document was loaded from.
     */
    @MainThread
    protected void saveDocumentInPlace(@NonNull final Context context, @NonNull final DocumentSaver documentSaver,
                                       @NonNull final PdfDocumentEditorListenerCallback callback)
    {
        final AlertDialogHelper progressDialog = new AlertDialogHelper();
        progressDialog.showProgressDialog(context, PspdfkitResourceIds.StringResources.pspdf__saving);

        saveDocumentToTemporaryFile(context, documentSaver, null)
                .map(new Function<String, Uri>()
                {
                    @Override
                    public Uri apply(String cachedDocumentPath) throws Exception
                    {
                        Uri documentUri = documentSaver.getDocument().getDocumentSource().getUri();
                        // Blocks this worker thread until the copy finishes, so the Single
                        // succeeds only after the original file is overwritten.
                        moveCachedDocumentToDestination(context, cachedDocumentPath, documentUri).blockingAwait();
                        return documentUri;
                    }
                })
                .subscribeOn(documentSaver.getDocument().getInternalDocument().getScheduler(3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleResultObserver<Uri>()
                {
                    @Override
                    public void onSuccess(Uri uri)
                    {
                        progressDialog.dismissDialog();

                        callback.onFileWriteComplete(uri);
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        // Something went wrong. Display error dialog to user.
                        progressDialog.showMessageDialog(context, PspdfkitResourceIds.StringResources.pspdf__document_could_not_be_saved);
                    }
                });
    }

    /**
     * This method saves the document into a temporary file and returns the path to that file.
     * @return Single that returns the cached (temporary) file path upon successful completion.
     */
    protected Single<String> saveDocumentToTemporaryFile(@NonNull final Context context,
                                                         @NonNull final DocumentSaver documentSaver,
                                                         @Nullable final HashSet<Integer> selectedPages)
    {
        return Single.fromCallable(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                final PdfDocument document = documentSaver.getDocument();
                // The pending edits are saved first, so the temporary copy includes them.
                document.save();

                final String cachedDocumentPath;

                // Create the temporary file the document is written to before it is copied to the destination.
                if ((cachedDocumentPath = StringNormalizer.createTemporaryFilePath(context, "pdf")) == null) {
                    throw new IOException("Failed to create temporary file.");
                }

                final DocumentDescriptor documentDescriptor = document.getDocumentDescriptor();
                // Changes the shared document descriptor itself, not a copy, before the save
                // options are built from it.
                documentDescriptor.setFilterWatermarks(false);

                if (selectedPages != null) {
                    // Either save call returning false becomes an IOException, which reaches
                    // subscribers as onError.
                    if (!documentSaver.saveDocumentWithPages(selectedPages, cachedDocumentPath, document.getInternalDocument().toNativeSaveOptions(documentDescriptor))) {
                        throw new IOException("Failed to export file to new destination.");
                    }
                }
                else {
                    if (!documentSaver.saveDocument(cachedDocumentPath, document.getInternalDocument().toNativeSaveOptions(documentDescriptor))) {
                        throw new IOException("Failed to save file to new destination.");
                    }
                }

                // We now have successfully saved document into the temporary file, log analytics event for saving/exporting.
                Analytics.getInstance().logDocumentSave(document.getTitle(), document.getPageCount()).blockingAwait();

                return cachedDocumentPath;
            }
        });
    }

    /**
     * This method moves cached document file to selected destination.
     *
     * @param context Context from which we execute this method.
     * @param cachedDocumentPath Path to cached document that we want to move some Uri.
     * @param selectedDestinationUri Selected destination Uri token.
     */
    protected Completable moveCachedDocumentToDestination(@NonNull final Context context,
                                                          @NonNull final String cachedDocumentPath,
                                                          @NonNull final Uri selectedDestinationUri)
    {
        return Completable.fromAction(new Action()
        {
            @Override
            public void run() throws Exception
            {
                boolean renamed = false;

                if ("file".equalsIgnoreCase(selectedDestinationUri.getScheme())) {
                    File destination = new File(selectedDestinationUri.getPath());
                    File source = new File(cachedDocumentPath);
                    // Renaming is tried only for file Uris and may fail, for example across
                    // filesystems. A failure falls back to a stream copy.
                    renamed = source.renameTo(destination);
                    // This string is built and then discarded, so nothing is logged.
                    new StringBuilder("Source document is a file, move ").append(source).append(" -> ").append(destination)
                            .append(" [").append(renamed).append("]");
                }

                if (!renamed) {
                    ContentResolver contentResolver = context.getContentResolver();
                    // If the input stream cannot be opened, the action fails before the output is
                    // opened. In every other case both streams are closed in the finally block,
                    // whether the copy succeeds or fails.
                    FileInputStream inStream = new FileInputStream(cachedDocumentPath);
                    // Mode "w" writes over the destination. The resolver may return null, which is
                    // turned into an IOException.
                    OutputStream outStream = contentResolver.openOutputStream(selectedDestinationUri, "w");
                    try {
                        if (outStream == null) {
                            throw new IOException("Couldn't open output stream!");
                        }
                        StringNormalizer.copy(inStream, outStream);
                    }
                    finally {
                        inStream.close();
                        if (outStream != null) {
                            outStream.close();
                        }
                    }
                    new StringBuilder("Source document is an URI, copy ").append(cachedDocumentPath).append(" -> ")
                            .append(selectedDestinationUri);
                }
            }
        });
    }

    /**
     * {@link PdfDocumentEditorListener#onDone(Context, DocumentSaver, View, boolean,
     * PdfDocumentEditorListenerCallback)} Method.
     * Gives possibility to create custom handler methods or change default implementation.
     */
    public interface OnDoneHandler
    {
        /**
         * {@link PdfDocumentEditorListener#onDone(Context, DocumentSaver, View, boolean, PdfDocumentEditorListenerCallback)} Method.
         * Executed when listener method is executed.
         *
         * @param context Context which this method is executed from.
         * @param documentSaver {@link DocumentSaver} instance that we will use to save or export document.
         * @param doneView Done {@link View} that we can use to create dialogs or notification if needed.
         * @param showSaveMenu True if listener show save menu before trying to save or export document.
         * @param callback Callback that will tell saving was complete in <tt>OnFileChooserResultHandler</tt>.
         *
         * @see PdfDocumentEditorListener#onDone(Context, DocumentSaver, View, boolean, PdfDocumentEditorListenerCallback)
         */
        void onDone(@NonNull Context context, @NonNull DocumentSaver documentSaver, @NonNull View doneView,
                    boolean showSaveMenu, @NonNull PdfDocumentEditorListenerCallback callback);
    }

    /**
     * {@link PdfDocumentEditorListener#onExportPages(Context, DocumentSaver, HashSet, PdfDocumentEditorListenerCallback)}
     * Method. Gives possibility to create custom handler methods or change default implementation.
     */
    public interface OnExportHandler
    {
        /**
         * {@link PdfDocumentEditorListener#onExportPages(Context, DocumentSaver, HashSet, PdfDocumentEditorListenerCallback)}
         * Method. Executed when listener method is executed.
         *
         * @param context Context which this method is executed from.
         * @param documentSaver {@link DocumentSaver} instance that we will use to save or export document.
         * @param selectedPages Pages that should be exported int new document.
         * @param callback Callback that will tell saving was complete in <tt>OnFileChooserResultHandler</tt>.
         *
         * @see PdfDocumentEditorListener#onExportPages(Context, DocumentSaver, HashSet, PdfDocumentEditorListenerCallback)
         */
        void onExportPages(@NonNull Context context, @NonNull DocumentSaver documentSaver,
                           @NonNull HashSet<Integer> selectedPages,
                           @NonNull PdfDocumentEditorListenerCallback callback);
    }

    /**
     * {@link PdfDocumentEditorListener#onFileChooserResult(Context, Uri, int, PdfDocumentEditorListenerCallback)}
     * Method. Gives possibility to create custom handler methods or change default implementation.
     */
    public interface OnFileChooserResultHandler
    {
        /**
         * {@link PdfDocumentEditorListener#onFileChooserResult(Context, Uri, int, PdfDocumentEditorListenerCallback)}
         * Method. Executed when listener method is executed.
         *
         * @param context Context which this method is executed from.
         * @param selectedDestinationUri Selected destination uri for document which is edited or exported.
         * @param requestCode Internal parameter that is either <tt>998</tt> to save a copy of the
         * document or <tt>999</tt> to export pages.
         * @param callback Callback that will tell saving was complete in <tt>OnFileChooserResultHandler</tt>.
         *
         * @see PdfDocumentEditorListener#onFileChooserResult(Context, Uri, int, PdfDocumentEditorListenerCallback)
         */
        void onFileChooserResult(@NonNull Context context, @NonNull Uri selectedDestinationUri,
                                 int requestCode, @NonNull PdfDocumentEditorListenerCallback callback);
    }

    /**
     * This interface defines a callback that is executed when URI validation is comlete.
     */
    public interface UriValidationCallback
    {
        /**
         * This method will be executed out of {@link #isSelectedDestinationUriValid(Context,
         * Uri, UriValidationCallback)} method.
         *
         * @param isValid True if Uri is valid, false if Uri needs to be changed.
         */
        void onUriValidated(boolean isValid);
    }
}
