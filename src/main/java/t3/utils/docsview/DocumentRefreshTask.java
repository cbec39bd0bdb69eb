/*
 * Applies an update to one document and then reloads it so its stored form can be shown. execute
 * first delegates the update to the owning DocumentOperations and keeps the returned affected
 * count. When at least one document changed, it finds the document by the _id read from idNode,
 * applies the projection, converts the result to a Document2 and stores it in element 0 of the
 * results array.
 */
package t3.utils.docsview;

import com.mongodb.client.MongoCollection;

import java.util.function.BiConsumer;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.common.query.UpdateFilter;
import t3.utils.connman.ConnectionConfig;
import app.utils.document.Document2;
import t3.utils.conversion.DocumentConverter;
import t3.utils.mongo.ResultBuilder;

class DocumentRefreshTask extends OperationTask {

    final ConnectionConfig connection;
    final String database;
    final String collection;
    final Document2 idNode;
    final Document2 updatedNode;
    final BiConsumer callback;
    final UpdateFilter filter;
    final Document projection;
    final Document2[] results;
    final DocumentOperations owner;

    DocumentRefreshTask(DocumentOperations owner, ConnectionConfig connection, String database, String collection, Document2 idNode, Document2 updatedNode, BiConsumer callback, UpdateFilter filter, Document projection, Document2[] results) {
        super(owner);
        this.owner = owner;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.idNode = idNode;
        this.updatedNode = updatedNode;
        this.callback = callback;
        this.filter = filter;
        this.projection = projection;
        this.results = results;
    }

    @Override
    public void execute() {
        this.affectedCount = owner.updateDocument(this.connection, this.database, this.collection, this.idNode, this.updatedNode, this.callback, this.filter);

        // A count below 1 means nothing was updated, so no lookup runs and results[0] keeps its
        // earlier value.
        if(this.affectedCount < 1) return;

        MongoCollection found = this.owner.getCollection(connection, database, collection);
        ResultBuilder builder = new ResultBuilder();
        Object id = this.idNode.getValue(builder);

        // The lookup uses only _id, not the update filter, so the document read back is whatever
        // is stored under that id after the update.
        Document result = (Document)found.find(new Document("_id", id)).projection(this.projection).first();
        // A successful update followed by a missing document ends the task with an exception
        // instead of leaving results[0] unset.
        if(result == null) {
            Logger.error("Failed to refresh document after JSON update");
            throw new IllegalStateException("Failed to refresh document");
        }

        Document2 doc = DocumentConverter.convert(result);

        // The converted document gets the name of idNode and the name of its container, so it is
        // labelled like the node it was read for.
        doc.setName(this.idNode.getName());
        doc.setContainerName(this.idNode.getContainer().getName());
        this.results[0] = doc;
    }
}
