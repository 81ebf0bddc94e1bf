package api;

import androidx.recyclerview.widget.l0_2;

import java.util.ArrayList;

/**
 * Receives one page of a list request (ListResponseHandler): the items and the paging info, or the
 * error message.
 */
public interface ErrorCallback {
    void onError(String message);

    void onDataLoaded(ArrayList data, l0_2 pageInfo);
}
