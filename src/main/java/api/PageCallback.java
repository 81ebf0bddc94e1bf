package api;

import java.util.ArrayList;

/**
 * Receives one page of a list request (ListResponseHandler): the items and the paging info, or the
 * error message.
 */
public interface PageCallback {
    void onError(String message);

    void onDataLoaded(ArrayList data, PageInfo pageInfo);
}
