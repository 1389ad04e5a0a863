/*
 * Request body for filing a bug: the parent number plus the bug, holding addresses of attached
 * images, a summary, a description, and an assignee and reporter known only by e-mail. Every class
 * here has setters only.
 */
package com.zalbelor.skymonitoring.model;

import java.util.List;

/**
 * A bug filed as a sub-task of the test project (jiraMasterNumber).
 */
public class BugCommitVO {
    /**
     * Number of the parent item the bug is filed under.
     */
    private String jiraMasterNumber;
    private JiraTestBugBean jiraTestBug;

    public void setJiraMasterNumber(String jiraMasterNumber) {
        this.jiraMasterNumber = jiraMasterNumber;
    }

    public void setJiraTestBug(JiraTestBugBean jiraTestBug) {
        this.jiraTestBug = jiraTestBug;
    }

    public static class JiraTestBugBean {
        /**
         * Addresses of files already uploaded, not the image data.
         */
        private List<String> attachmentUrlList;
        private String description;
        private String summary;
        private AssigneeBean assignee;
        private ReporterBean reporter;

        public void setAttachmentUrlList(List<String> attachmentUrlList) {
            this.attachmentUrlList = attachmentUrlList;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setAssignee(AssigneeBean assignee) {
            this.assignee = assignee;
        }

        public void setReporter(ReporterBean reporter) {
            this.reporter = reporter;
        }

        public static class AssigneeBean {
            private String userEmail;

            /**
             * Returns this so the bean can be built in one expression, e.g. new
             * AssigneeBean().setUserEmail(email); ReporterBean's setter returns nothing.
             */
            public AssigneeBean setUserEmail(String userEmail) {
                this.userEmail = userEmail;
                return this;
            }
        }

        public static class ReporterBean {
            private String userEmail;

            public void setUserEmail(String userEmail) {
                this.userEmail = userEmail;
            }
        }
    }
}
