/*
 * Empty marker that the request commands implement beside their base class.
 */
package com.teltenex.client.model.command;

public interface ApiCommand extends Command {

}
