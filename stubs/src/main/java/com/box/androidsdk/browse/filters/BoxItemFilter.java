// Stand-in for the browse library: a filter of the items a browse view shows (the preview's own filter interface).
package com.box.androidsdk.browse.filters;

public interface BoxItemFilter extends com.box.androidsdk.preview.ext.BoxItemFilter {
}
