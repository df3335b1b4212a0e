// Stand-in for Google Play Services' Wearable data layer, which the registry does not serve:
// a data item put here is handed as a changed DataEvent to each running WearableListenerService.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DataApi {

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem dataItem = new DataItem(request.path, request.dataMap);
        WearableListenerService.deliver(new DataEvent(DataEvent.TYPE_CHANGED, dataItem));
        return new PendingResult<>(new DataItemResult(dataItem));
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<>(new GetFdForAssetResult(asset));
    }

    public static class DataItemResult {

        final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }
    }

    public static class GetFdForAssetResult {

        private final Asset asset;

        GetFdForAssetResult(Asset asset) {
            this.asset = asset;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(asset.data);
        }
    }
}
