// Stand-in for the chat SDK's FileMeta (com.beltabex.mobicomkit), written from the app's calls:
// the app only passes it along as null; this stand-in sends no attachments.
package com.beltabex.mobicomkit.api.attachment;

public class FileMeta {
}
