/*
 * Builds one DAO of each kind for a single session. For each DAO it clones the shared DaoConfig
 * from DaoMaster and gives the clone its own identity scope of the requested type. It then
 * registers the DAO under its entity class, so the session's generic calls can find it. Because of
 * the cloning, different sessions keep separate caches and DaoMaster's map is left unchanged.
 */
package com.jaldano.adulttoy.database;

import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.InteractChat;
import com.jaldano.adulttoy.bean.UserChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the DAOs, written as greenDAO's generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig interactChatDaoConfig;
    private final DaoConfig userChatDaoConfig;

    private final ChatMessageDao chatMessageDao;
    private final InteractChatDao interactChatDao;
    private final UserChatDao userChatDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a class DaoMaster did not register, and clone would then throw
        // NullPointerException.
        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        interactChatDaoConfig = daoConfigMap.get(InteractChatDao.class).clone();
        interactChatDaoConfig.initIdentityScope(type);

        userChatDaoConfig = daoConfigMap.get(UserChatDao.class).clone();
        userChatDaoConfig.initIdentityScope(type);

        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        interactChatDao = new InteractChatDao(interactChatDaoConfig, this);
        userChatDao = new UserChatDao(userChatDaoConfig, this);

        // Maps each entity class to its DAO, so generic session methods such as insert(entity)
        // pick the right table.
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(InteractChat.class, interactChatDao);
        registerDao(UserChat.class, userChatDao);
    }

    public void clear() {
        // Empties only the cached objects; the rows stay in the database, and later loads build
        // new objects.
        chatMessageDaoConfig.clearIdentityScope();
        interactChatDaoConfig.clearIdentityScope();
        userChatDaoConfig.clearIdentityScope();
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public InteractChatDao getInteractChatDao() {
        return interactChatDao;
    }

    public UserChatDao getUserChatDao() {
        return userChatDao;
    }
}
