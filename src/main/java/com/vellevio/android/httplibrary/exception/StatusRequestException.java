/*
 * XCBStatusException fixed to ERR_JOB_IN_PROGRESS that also records the job id, giving the message
 * "StatusRequestException 129".
 */
package com.vellevio.android.httplibrary.exception;

public class StatusRequestException extends XCBStatusException {
    String jobId;

    public StatusRequestException(String jobId) {
        super("StatusRequestException", ERR_JOB_IN_PROGRESS);
        this.jobId = jobId;
    }

    public String getJobId() {
        return this.jobId;
    }
}
