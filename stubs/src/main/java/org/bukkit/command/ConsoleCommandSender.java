// Stands in for the Paper server API: the console, which may run everything and prints what it is sent.
package org.bukkit.command;

public final class ConsoleCommandSender implements CommandSender {
    @Override public void sendMessage(String message) { System.out.println(message.replaceAll("\u00a7.", "")); }
    @Override public boolean hasPermission(String permission) { return true; }
}
