// Stands in for MailCore2's com.libmailcore.IMAPSearchExpression: the criteria of an IMAP SEARCH, kept as a
// javax.mail search term (null for ALL).
package com.libmailcore;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.search.AndTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

public class IMAPSearchExpression {
    final SearchTerm term;

    private IMAPSearchExpression(SearchTerm term) {
        this.term = term;
    }

    public static IMAPSearchExpression searchAll() {
        return new IMAPSearchExpression(null);
    }

    public static IMAPSearchExpression searchFrom(String value) {
        return new IMAPSearchExpression(new FromStringTerm(value));
    }

    public static IMAPSearchExpression searchTo(String value) {
        return new IMAPSearchExpression(new RecipientStringTerm(Message.RecipientType.TO, value));
    }

    public static IMAPSearchExpression searchSubject(String value) {
        return new IMAPSearchExpression(new SubjectTerm(value));
    }

    public static IMAPSearchExpression searchUnread() {
        return new IMAPSearchExpression(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
    }

    public static IMAPSearchExpression searchFlagged() {
        return new IMAPSearchExpression(new FlagTerm(new Flags(Flags.Flag.FLAGGED), true));
    }

    public static IMAPSearchExpression searchAnd(IMAPSearchExpression left, IMAPSearchExpression right) {
        if (left.term == null || right.term == null) {
            return left.term == null ? right : left;
        }
        return new IMAPSearchExpression(new AndTerm(left.term, right.term));
    }

    public static IMAPSearchExpression searchOr(IMAPSearchExpression left, IMAPSearchExpression right) {
        if (left.term == null || right.term == null) {
            return searchAll();
        }
        return new IMAPSearchExpression(new OrTerm(left.term, right.term));
    }
}
