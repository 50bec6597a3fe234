/*
 * Plain holder for one chat: the last chat time, its ids and the receiving Person.
 */
package com.elvolia.oldmodels.message;

public class ChatIndividual {

    public String lastChatTime;
    public int chatID;
    public String chatRelationID;
    public Person receiver;

}
