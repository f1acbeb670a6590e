/*
 * Reuses JoinActivity's whole screen and changes only the toolbar title and the page it loads.
 */
package com.aldero.android;

/**
 * The support screen: the server's ticket page, shown as JoinActivity shows the join page.
 */
public class TicketActivity extends JoinActivity
{
    public TicketActivity() { super("Support", "ticket.html"); }
}
