// Shell utilities that the program loads into each MongoDB shell it starts (mongosh).
// The prompt is left out so that the program can read the shell's output as it is.
prompt = "";
var __t3_redirect_queries = false;
var __t3_query_redirect_not_available_message = "";
// Prints the state of the shell as one line of JSON: {status, environment, redirect}.
function __t3_getState(loadStatus, loadEnvironment, loadRedirect) {
  var state = {};
  if (loadStatus) {
    var users = "";
    try {
      users = db.runCommand({connectionStatus: 1}).authInfo.authenticatedUsers.map(function (u) { return u.user; }).join(",");
    } catch (e) {
    }
    state.status = {
      statusOk: true,
      host: String(db.getMongo()._uri).replace(/\/\/[^@\/]*@/, "//").replace(/\?.*$/, "").replace(/\/[^\/]*$/, ""),
      db: db.getName(),
      users: users,
      prompt: db.getName() + "> ",
      readPrefMode: String(db.getMongo().getReadPrefMode()),
      readPrefTagSets: JSON.stringify(db.getMongo().getReadPrefTagSet() || [])
    };
  }
  if (loadEnvironment) {
    var collections = [];
    try {
      collections = db.getCollectionNames().map(function (name) { return [name, "collection", ""]; });
    } catch (e) {
    }
    state.environment = {database: collections};
  }
  if (loadRedirect) {
    state.redirect = {message: __t3_redirect_queries ? __t3_query_redirect_not_available_message : ""};
  }
  print(JSON.stringify(state));
}
