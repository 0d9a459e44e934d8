/*
 * Lets players ask Wolfram|Alpha questions on a Bukkit server, either with the wa/wolframalpha
 * command or by starting a chat message with "?:", and relays the plain-text answers back as chat
 * lines. onEnable reads the config, gives the shared engine its appID and the plaintext format,
 * records in appIDSet whether that appID looks configured, and registers a ChatListener only when
 * triggers.chat is true. Both entry points start a new thread that calls doQuery. doQuery checks
 * permission and appIDSet, runs the query, turns each visible pod into Item objects and sends them
 * to the player.
 */
package com.dravobex.wolframalpha;

import com.wolfram.alpha.WAEngine;
import com.wolfram.alpha.WAPlainText;
import com.wolfram.alpha.WAPod;
import com.wolfram.alpha.WAQuery;
import com.wolfram.alpha.WAQueryResult;
import com.wolfram.alpha.WASubpod;
import com.wolfram.alpha.visitor.Visitable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WolframAlpha extends JavaPlugin {
	
	protected ChatListener chat;
	/**
	 * Written only in onEnable and read by doQuery to stop operators from querying before a real
	 * appID has been configured.
	 */
	protected boolean appIDSet = false;
	/**
	 * One engine is shared by every query thread; onEnable must set its appID and format before
	 * any query runs.
	 */
	public WAEngine engine = new WAEngine();
	protected final static Logger log = Logger.getLogger("WolframAlphaBukkit");
	/**
	 * doQuery skips any pod whose lower-cased title appears in this list.
	 */
	private ArrayList<String> hiddenGroups = new ArrayList<String>();
	
	public WolframAlpha()
	{
		chat = new ChatListener();
		// The entries are lower case because doQuery lower-cases pod titles before calling
		// contains.
		hiddenGroups.addAll(Arrays.asList("location", "image", "local map", "number line", "word frequency history", "illustration", "map", "taxonomic network", "images", "history for us births", "physical size comparison", "final consumption expenditure history", "tiles", "plot", "timeline", "current solar system configuration", "estimated current age distribution", "wikipedia page hits history", "album art", "company logo"));
	}
	
	public static void main(String[] args)
	{
		// Only prints a notice when run directly; the plugin does its real work inside the server.
		System.out.print("The Wolfram|Alpha Bukkit plugin is not meant to be run as an application, please place it into your bukkit/plugins folder as any other plugin would be.");
	}
	
    @Override
    public void onDisable()
    {
    	// Removes every listener this plugin registered, including the ChatListener; the log line
    	// after it only reflects the config flag.
    	HandlerList.unregisterAll(this);
    	if(this.getConfig().getBoolean("triggers.chat")) log.info("ChatListener unregistered!");
    	log.info("Disabled!");
        super.onDisable();
    }

    @Override
    public void onEnable()
    {
    	// copyDefaults fills any missing keys from the bundled default config, and saveConfig
    	// writes them to disk so that appID and triggers.chat can always be read.
    	this.getConfig().options().copyDefaults(true);
    	this.saveConfig();
        log.info("Configuration loaded!");
		engine.setAppID(this.getConfig().getString("appID"));
		// Only plaintext is requested, which matches doQuery reading only WAPlainText elements.
		engine.addFormat("plaintext");
        // Only the first dash-separated segment is logged, so the rest of the key stays out of the
        // log; for example, "ABC123-DEF" is logged as "ABC123-XXXXXXXXXX (Hidden)".
        String[] splitKey = engine.getAppID().split("-");
        // A first segment equal to "XXXXXX", ignoring case, is treated as an unset appID.
        if (splitKey[0].equalsIgnoreCase("XXXXXX")) {
            log.warning("You need to add your Wolfram|Alpha appid to the config!");
            this.appIDSet = false;
        }
        else {
			log.info("Engine started, using appid " + splitKey[0] + "-XXXXXXXXXX (Hidden)");
            this.appIDSet = true;
        }
    	// The flag is read only at enable time, so changing triggers.chat takes effect only after
    	// the plugin is enabled again.
    	if(this.getConfig().getBoolean("triggers.chat")) this.getServer().getPluginManager().registerEvents(new ChatListener(), this);
		log.info(String.format("Chat triggering %s", this.getConfig().getBoolean("triggers.chat") ? "ENABLED" : "DISABLED"));
		log.info("[WolframAlphaBukkit] Enabled!");
    	super.onEnable();
    }
    
    public boolean onCommand(final CommandSender sender, Command cmd, String label, final String[] args)
    {
        // Returning false when the permission or label does not match lets Bukkit handle the
        // command as failed.
        if (cmd.testPermissionSilent(sender) && (label.equalsIgnoreCase("wa") || label.equalsIgnoreCase("wolframalpha"))) {
            // Only a player who gives arguments gets a query. The console, or a command with no
            // arguments, falls through to the info message. The query runs on its own thread so
            // the network call does not block the server thread.
            if (args.length > 0 && sender instanceof Player) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Joins the arguments with a trailing space, so ["2", "+", "2"] becomes "2
                        // + 2 ".
                        String query = "";
                        for (String s : args) {
                            query += s + " ";
                        }
                        doQuery(((Player) sender), query);
                    }
                }).start();
                return true;
            }
            String authors = "";
			for (String s : getDescription().getAuthors()) {
                authors += s + ", ";
            }
            // Drops the last ", " separator, so "A, B, " becomes "A, B".
            authors = authors.substring(0, authors.length() - 2);
            sender.sendMessage(ChatColor.GREEN + "Wolfram|Alpha Bukkit " + ChatColor.WHITE + "(" + this.getDescription().getVersion() + ") by " + authors + " using the Wolfram|Alpha Java Binding");
			sender.sendMessage(ChatColor.GOLD + "Protip:" + ChatColor.WHITE + " Examples can be found at http://www.wolframalpha.com/examples/");
            return true;
        }
        return false;
    }
    
    public void doQuery(Player sender, String question) {
        // doQuery checks permission again because the chat path reaches it without the command's
        // permission check.
        if (!sender.hasPermission("wolframalpha.use")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to query Wolfram|Alpha!");
            return;
        }
        // Only operators are stopped by an unset appID. Other players go on to query the engine.
        if (sender.isOp() && !appIDSet) {
            sender.sendMessage(ChatColor.GREEN + "Hi! Looks like it might be the first time you've run the Wolfram|Alpha Bukkit plugin, and we'll need you to set some things up first.");
            sender.sendMessage(ChatColor.RED + "You have not set a proper appid in your config file! Please read http://dev.bukkit.org/bukkit-plugins/wolframalpha-bukkit/pages/app-id/ for more information!");
            return;
        }
        // This one fixed question is answered locally and never contacts the service.
        if (question.trim().equalsIgnoreCase("Quid est amo?")) {
            ArrayList<Item> items = new ArrayList<Item>();
            items.add(new Item(ChatColor.GREEN + "You found an easter egg! Well done, here's your reward!"));
            items.add(new Item(ChatColor.GREEN + "Input Interpretation:"));
            items.add(new Item("What is love?"));
            items.add(new Item(""));
            items.add(new Item(ChatColor.GREEN + "Results:"));
            items.add(new Item("Haddaway - What Is Love").addItem("https://www.youtube.com/watch?v=xhrBDcQq2DM"));
            items.add(new Item(""));
            for (Item item : items) {
                if (item != null) {
                	// toString puts each sub-item on its own line, and splitting on newlines sends
                	// each of them as a separate chat message.
                	sender.sendMessage(item.toString().split("\n"));
                }
            }
            return;
        }
        sender.sendMessage("Querying " + ChatColor.GREEN + "Wolfram|Alpha" + ChatColor.WHITE + ", please wait as this may take some time depending on the complexity of your query.");
        WAQuery q = engine.createQuery();
        // Passes the player's own IP address with the query.
        q.setIP(sender.getAddress().getAddress().getHostAddress());
        q.setInput(question);
        try
        {
            ArrayList<Item> items = new ArrayList<Item>();
            WAQueryResult queryResult = engine.performQuery(q);
            // There are three outcomes: an error message, a successful result, or anything else,
            // which is reported as not understood.
            if (queryResult.isError())
            {

                items.add(new Item(ChatColor.RED + "Query error: " + queryResult.getErrorMessage()));
            }
            else if (queryResult.isSuccess()) {
				for (final WAPod pod : queryResult.getPods()) {
                    // Pods that report an error, or whose title is in hiddenGroups, produce no
                    // output at all, not even their title.
                    if (!pod.isError() && !hiddenGroups.contains(pod.getTitle().toLowerCase())) {
                        items.add(new Item(ChatColor.GREEN + pod.getTitle() + ":"));
						for (final WASubpod subpod : pod.getSubpods()) {
							for (final Visitable element : subpod.getContents()) {
                                if (element instanceof WAPlainText) {
                                    WAPlainText current = (WAPlainText) element;
                                    // Text containing a pipe separator is handled as a table
                                    // rather than as a single line.
                                    if (current.getText().contains("  |  ") || current.getText().contains(" | "))
                                    {
                                        // Rows are separated by "  |  ", columns within a row by " | "
                                        String[] section = current.getText().split("  \\|  ");
                                        for (String a : section)
                                        {
                                            if (a.contains(" | "))
                                            {
                                                // In each row, the first non-empty column becomes
                                                // the Item title and later non-empty columns become
                                                // sub-items; blank columns are skipped. For example,
                                                // "Name | Value | Unit" yields "Name" with the
                                                // sub-items "Value" and "Unit".
                                                Item parent = null;
                                                for (String sub : a.split(" \\| "))
                                                {
                                                    if (parent != null && !sub.trim().isEmpty())
                                                    {
                                                        parent.addItem(sub.trim());
                                                    }
                                                    else if(!sub.trim().isEmpty())
                                                    {
                                                    	parent = new Item(sub.trim());
                                                    }
                                                }
                                                // A row whose columns are all blank adds nothing.
                                                if(parent != null) items.add(parent);
                                            }
                                            else
                                            {
                                                items.add(new Item(a));
                                            }
                                        }
                                    }
                                    else
                                    {
                                        items.add(new Item(current.getText()));
                                    }
                                }
                            }
                        }
                        // The blank Item puts an empty line between pods.
                        items.add(new Item(""));
                    }
                }
            }
            else {
                items.add(new Item(ChatColor.RED + "Query was not understood; no results available."));
            }
            if (queryResult.isSuccess()) {
                sender.sendMessage(ChatColor.GREEN + "Successful query. Here's what was found!");
            }
            for (Item a : items) {
            	if (a != null) {
            		sender.sendMessage(a.toString().split("\n"));
            	}
            }

            // getNumPods counts every pod in the result, including those skipped as hidden or in
            // error.
            sender.sendMessage(ChatColor.GREEN + "Request took " + queryResult.getTiming() + "s and found " + queryResult.getNumPods() + " hunks of information.");
        }
        catch (Exception e)
        {
            // Any failure, including a network error, shows the player only this generic line; the
            // stack trace goes to standard error.
            sender.sendMessage(ChatColor.RED + "An error occurred!");
            e.printStackTrace();
        }
    }
    
    /**
     * Holds one title line plus sub-items that toString renders indented beneath it.
     */
    public class Item {
    	ArrayList<String> subItems;
    	String title;
    	
    	public Item(String title) {
    		subItems = new ArrayList<String>();
    		this.title = title;
    	}
    	
    	public Item addItem(String subItem) {
    		// Sub-items are trimmed when added, and addItem returns this so calls can be chained.
    		this.subItems.add(subItem.trim());
    		return this;
    	}
    	
		@Override
    	public String toString() {
    		StringBuilder sb = new StringBuilder();
    		sb.append(this.title);
    		for(String i : this.subItems) {
    			// Each sub-item goes on a new line, prefixed by two spaces and the arrow character
    			// U+21B3.
    			sb.append("\n  \u21b3 " + i);
    		}
    		return sb.toString();
    	}
    }
    
    /**
     * Starts a query for any chat message that begins with "?:". The event is not cancelled, so
     * the message still appears in chat.
     */
    public class ChatListener implements Listener {
    	
    	@EventHandler(priority=EventPriority.NORMAL)
    	public void handleChatMessage(final AsyncPlayerChatEvent event) {
    		if (event.getMessage().startsWith("?:")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // replace removes every "?:" in the message, not just the prefix; for
                        // example, "?: a?:b" becomes "ab". doQuery runs off the chat thread
                        // because it blocks on the network.
                        doQuery(event.getPlayer(), event.getMessage().replace("?:", "").trim());
                    }
                }).start();
    		}
    	}
    	
    }
    
}
