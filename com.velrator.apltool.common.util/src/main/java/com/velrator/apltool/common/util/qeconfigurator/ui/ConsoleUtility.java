/*
 * Prints messages to an Eclipse console named at construction and turns file paths in them into
 * clickable links. A message carrying paths first registers a DocumentListener on the console
 * document and is then printed. When inserted text holds the message as a whole line, the listener
 * adds a FileLink at each recorded offset and removes itself. MessageWrapper pairs each link with
 * its offset and length.
 */
package com.velrator.apltool.common.util.qeconfigurator.ui;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.ide.IDE;

/**
 *
 * Utility for linking console and files.
 *
 */
public class ConsoleUtility {
    private String consoleName;

    public ConsoleUtility(String consoleName) {
        this.consoleName = consoleName;
    }

    /**
     * Returns the first registered console whose name equals the argument, cast to MessageConsole;
     * if none exists a new one is created and registered, so later calls with that name reach the
     * same console.
     */
    public static MessageConsole findConsole(String name) {
        ConsolePlugin plugin = ConsolePlugin.getDefault();
        IConsoleManager conMan = plugin.getConsoleManager();
        IConsole[] existing = conMan.getConsoles();
        for (IConsole element : existing) {
            if (name.equals(element.getName())) {
                return (MessageConsole) element;
            }
        }
        MessageConsole myConsole = new MessageConsole(name, null);
        conMan.addConsoles(new IConsole[] { myConsole });
        return myConsole;
    }


    private static MessageConsoleStream getMessageConsoleStream(String name) {
        MessageConsole myConsole = findConsole(name);
        return myConsole.newMessageStream();
    }


    public void showMessage(String message) {
        // The try-with-resources closes the stream after each message, and any failure while
        // writing or closing is logged, not thrown to the caller.
        try (MessageConsoleStream out = getMessageConsoleStream(consoleName)) {
            out.println(message);
        } catch (Exception ex) {
            QeCommonUtilPlugin.logException("Failed to output to console.", ex);
        }
    }


    public void showMessage(AbstractMessagePieceBase messagePieceProcess) {
        // Only messages with at least one path get a listener, and it is added before printing so
        // the change made by println is seen.
        if (!messagePieceProcess.getPaths().isEmpty()) {
            findConsole(consoleName).getDocument().addDocumentListener(new DocumentListener(messagePieceProcess, consoleName));
        }
        showMessage(messagePieceProcess.getMessage());

    }

    /**
     * Console listener to listen the document change and add FileLinks
     * to MessageConsole when the document content matches MessageConsole.
     */
    public static class DocumentListener implements IDocumentListener {
        private MessageWrapper messageWrapper;
        private String consoleName;

        public DocumentListener(AbstractMessagePieceBase messagePieceProcess, String consoleName) {
            this.messageWrapper = new MessageWrapper(messagePieceProcess);
            this.consoleName = consoleName;
        }


        @Override
        public void documentAboutToBeChanged(DocumentEvent event) {
            // do nothing
        }

        /**
         * Find matched message and add hyperlinks to certain areas.
         */
        @Override
        public void documentChanged(DocumentEvent event) {
            MessageConsole console = findConsole(consoleName);
            // Pattern.quote makes regex characters in the message match literally; with MULTILINE,
            // ^ and $ bind to line boundaries, so only a line equal to the whole message matches.
            String quote = Pattern.quote(messageWrapper.getMessage());

            Matcher matcher = Pattern.compile("^" + quote + "$", Pattern.MULTILINE).matcher(event.getText());
            while (matcher.find()) {
                // Match positions are relative to the inserted text; adding the event offset gives
                // the document offset, e.g. text inserted at 100 with a match at 12 puts the
                // message at 112.
                int msgPos = event.getOffset() + matcher.start();
                // The listener stays registered until a match adds at least one link, so an
                // identical line already linked is passed over and a later one is tried.
                if (addHyperLinks(console, msgPos)) {
                    event.getDocument().removeDocumentListener(this);
                    break;
                }
            }
        }

        /**
         * Add hyperlink to console.
         * @param console Console need to add hyperlink.
         * @param offset offset of the link location.
         * @return True: Add link to console successfully, false: add nothing.
         */
        private boolean addHyperLinks(MessageConsole console, int offset) {
            // Returns true if at least one link was added; a position that already holds a link is
            // skipped, and a BadLocationException is logged and drops only that link.
            boolean added = false;
            for (IHyperlink link : messageWrapper.getHyPerLinks()) {
                if (link == null) {
                    continue;
                }
                // Example: message at 112 and link offset 5 give position 117, spanning the link's
                // recorded length.
                int linkPos = offset + messageWrapper.getOffsetByLink(link);
                // Add hyperlink only when offset has no link.
                if (console.getHyperlink(linkPos) == null) {
                    try {
                        console.addHyperlink(link, linkPos, messageWrapper.getLengthByLink(link));
                        added = true;
                    } catch (BadLocationException e) {
                        QeCommonUtilPlugin.logException(e);
                    }
                }
            }
            return added;
        }
    }

    /**
     * Hyperlink for single file.
     */
    public static class FileLink implements IHyperlink {
        private String fullPath;

        public FileLink(String fullPath) {
            this.fullPath = fullPath;
        }

        @Override
        public void linkEntered() {
            // do nothing
        }


        @Override
        public void linkExited() {

        }


        @Override
        public void linkActivated() {
            // With an active workbench page the file opens in an editor; with no window or page
            // the path is handed to the operating system through Program.launch.
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IWorkbenchPage page = null;
            if (window != null) {
                page = window.getActivePage();
            }
            if (page == null) {
                Program.launch(fullPath);
                return;
            }
            try {
                // The flags let the editor be inferred from content type and allow asking the
                // user; cancelling that prompt or a failed editor start is logged.
                IEditorDescriptor editorDescriptor = IDE.getEditorDescriptor(this.fullPath, true, true);
                IDE.openEditor(page, new File(this.fullPath).toURI(), editorDescriptor.getId(), true);
            } catch (PartInitException | OperationCanceledException e) {
                QeCommonUtilPlugin.logException("Cannot open editor.", e);
            }
        }
    }

    /**
     * Message wrapper.
     */
    public static class MessageWrapper {
        private String message;
        private Map<IHyperlink, Integer> linkToOffset;
        private Map<IHyperlink, Integer> linkToLength;

        /**
         * Each path becomes a new FileLink, which does not override equals, so repeated paths
         * still yield separate keys; offset and length come from the same index i.
         */
        public MessageWrapper(AbstractMessagePieceBase messagePieceProcess) {
            this.message = messagePieceProcess.getMessage();
            this.linkToOffset = new HashMap<>();
            this.linkToLength = new HashMap<>();
            for (int i = 0; i < messagePieceProcess.getPaths().size(); ++i) {
                IHyperlink hyperLink = new FileLink(messagePieceProcess.getPaths().get(i));
                this.linkToOffset.put(hyperLink, messagePieceProcess.getOffsets().get(i));
                this.linkToLength.put(hyperLink, messagePieceProcess.getLenghts().get(i));
            }
        }


        public String getMessage() {
            return message;
        }


        /**
         * Get registered hyperlinks.
         * @return Linkage.
         */
        public Set<IHyperlink> getHyPerLinks() {
            // A new set on each call, holding the keys of both maps, which the constructor fills
            // with the same links; iteration order is not fixed.
            Set<IHyperlink> links = new HashSet<>();
            links.addAll(linkToOffset.keySet());
            links.addAll(linkToLength.keySet());
            return links;
        }

        public int getOffsetByLink(IHyperlink link) {
            Integer result = linkToOffset.get(link);
            return result == null ? -1 : result.intValue();
        }

        public int getLengthByLink(IHyperlink link) {
            Integer result = linkToLength.get(link);
            return result == null ? -1 : result.intValue();
        }

        public String getTextByLink(IHyperlink link) {
            if (getOffsetByLink(link) == -1 || getLengthByLink(link) == -1) {
                return null;
            }
            // Returns the linked slice of the message, e.g. offset 5 and length 4 give characters
            // 5 to 8; unknown links give null, and offset plus length beyond the message throws.
            return message.substring(getOffsetByLink(link), getOffsetByLink(link) + getLengthByLink(link));
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Debug text: the message, then one line per link with its text, offset and length,
            // closed by "<".
            builder.append("Message: " + message + " >" + String.format("%n"));
            getHyPerLinks().forEach(link -> {
                builder.append("Link: " + getTextByLink(link) + " ");
                builder.append("Offset: " + getOffsetByLink(link) + " ");
                builder.append("Length: " + getLengthByLink(link));
                builder.append(String.format("%n"));
            });
            builder.append("<" + String.format("%n"));
            return builder.toString();
        }
    }
}
