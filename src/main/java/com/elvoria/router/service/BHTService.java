package com.elvoria.router.service;

/**
 * Bht.Install module service: reports each ad's request, result, show, click and close under the
 * sequence number that isRequestReport hands out.
 */
public interface BHTService {

    enum AdType {
        /**
         * Only these three kinds have report calls; splash and native have no type here.
         */
        INTER, RVIDEO, BANNER
    }

    String isRequestReport(AdType adType, String adid);

    void isReqResultReport(AdType adType, String adSeqNo, String result);

    void isShowedReport(AdType adType, String adSeqNo);

    void isShowedEndCardReport(AdType adType, String adSeqNo);

    void isClickedReport(AdType adType, String adSeqNo);

    void isCloseReport(AdType adType, String adSeqNo);
}
