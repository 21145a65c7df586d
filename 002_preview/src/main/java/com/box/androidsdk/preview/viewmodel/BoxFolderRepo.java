package com.box.androidsdk.preview.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.box.androidsdk.content.models.BoxFile;

import java.util.List;

/**
 * The files of the folder being previewed, in pager order, and which of them is current.
 */
public class BoxFolderRepo {

    /**
     * The fields asked for when the folder's items are fetched.
     */
    public static final String[] ALL_FIELDS = new String[]{
            "type",
            "id",
            "parent",
            "path_collection",
            "name",
            "size",
            "modified_at",
            "description",
            "url",
            "shared_link",
            "version_number",
            "sha1",
            "file_version",
            "owned_by",
            "comment_count",
            "content_created_at",
            "content_modified_at",
            "modified_by",
            "allowed_shared_link_access_levels",
            "permissions",
            "collections",
            "has_collaborations",
            "is_externally_owned",
            "allowed_invitee_roles",
            "item_collection"
    };

    /**
     * The list is kept as given, not copied. Every position refers to an index in it.
     */
    private final List<BoxFile> items;
    private final MutableLiveData<BoxItemPosition> currentItem = new MutableLiveData<BoxItemPosition>();

    public BoxFolderRepo(List<BoxFile> items, int position) {
        this.items = items;
        // An out-of-range start position leaves the current item unset. Observers then see no
        // value until a valid position is set.
        setCurrentItem(position);
    }

    public List<BoxFile> getItems() {
        return items;
    }

    public LiveData<BoxItemPosition> getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the file at the position current; a position outside the items is ignored.
     */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        BoxItemPosition current = currentItem.getValue();
        // Setting the position that is already current posts nothing, so observers are not woken
        // for a repeat.
        if (current == null || current.getPosition() != position) {
            // LiveData.setValue must run on the main thread, and this includes the call from the
            // constructor.
            currentItem.setValue(new BoxItemPosition(items.get(position), position));
        }
    }

    public static class BoxItemPosition {
        private final BoxFile item;
        private final int position;

        public BoxItemPosition(BoxFile item, int position) {
            this.item = item;
            this.position = position;
        }

        public BoxFile getItem() {
            return item;
        }

        public int getPosition() {
            return position;
        }
    }
}
