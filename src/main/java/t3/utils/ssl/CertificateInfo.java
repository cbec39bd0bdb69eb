/*
 * Holds the outcome of reading certificates from a PEM file: the formatted subject names found and
 * an error message, where a null or empty message means the read succeeded.
 */
package t3.utils.ssl;

import com.google.common.base.Strings;

public class CertificateInfo {

    private String errorMessage;
    private String[] certificateSubjects;

    public CertificateInfo(String[] certificateSubjects, String errorMessage) {
        this.errorMessage = errorMessage;
        this.certificateSubjects = certificateSubjects;
    }

    /** Returns true when there is a non-empty error message */
    public boolean hasError() {
        return !Strings.isNullOrEmpty(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String[] getCertificateSubjects() {
        return certificateSubjects;
    }

}
